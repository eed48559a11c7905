/* Stand-in for the circular progress module's RoundProgressBar (com.example.circularbrogressbar), not that module's
 * code: a small ring progress view (grey ring, coloured arc, percentage in the centre). */
package com.example.circularbrogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class RoundProgressBar extends View {

	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private final int max = 100;
	private volatile int progress;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setColor(Color.LTGRAY);
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setColor(Color.rgb(0x2e, 0x9c, 0xf0));
		textPaint.setColor(Color.rgb(0x2e, 0x9c, 0xf0));
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	/** May be called from any thread. */
	public synchronized void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(progress, max));
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int size = Math.min(getWidth(), getHeight());
		if (size == 0) {
			return;
		}
		float stroke = Math.max(2f, size / 10f);
		ringPaint.setStrokeWidth(stroke);
		arcPaint.setStrokeWidth(stroke);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = (size - stroke) / 2f;
		canvas.drawCircle(cx, cy, radius, ringPaint);
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		int p = progress;
		int m = max;
		int percent = m > 0 ? p * 100 / m : 0;
		canvas.drawArc(oval, -90, 360f * percent / 100, false, arcPaint);
		textPaint.setTextSize(size / 4f);
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		canvas.drawText(percent + "%", cx, cy - (fm.ascent + fm.descent) / 2, textPaint);
	}
}
