/* Stand-in for the PDF reader module's screen (com.example.pdfreadertest.MainActivity), not that module's code:
 * it only shows the document URL passed under "pdfurl". */
package com.example.pdfreadertest;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setGravity(Gravity.CENTER);
		text.setText("PDF（阅读器替身）: " + getIntent().getStringExtra("pdfurl"));
		setContentView(text);
	}
}
