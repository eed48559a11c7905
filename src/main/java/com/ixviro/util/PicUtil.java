package com.ixviro.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.ixviro.R;

import java.io.File;

/**
 * 头像图片：拍照(请求码 2)、相册(请求码 22)、裁剪(调用方给请求码，设置页用 3)。
 * 图片都写到 picPath 指向的文件里，结果在 Activity 的 onActivityResult 中按 picPath 读取。
 */
public class PicUtil {

	public static final int REQUEST_CAMERA = 2;
	public static final int REQUEST_ALBUM = 22;

	/** 当前图片文件的路径 */
	public static String picPath;

	private Context context;
	private Activity activity;

	public PicUtil(Context context, Activity activity) {
		this.context = context;
		this.activity = activity;
	}

	/** 在 parent 底部弹出选择：拍照 / 相册 / 取消 */
	public void showPicturePicker(View parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.pop_pick_picture, null);
		final PopupWindow popupWindow = new PopupWindow(view,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setOutsideTouchable(true);
		view.findViewById(R.id.pick_camera_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				takePhoto();
			}
		});
		view.findViewById(R.id.pick_album_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				pickFromAlbum();
			}
		});
		view.findViewById(R.id.pick_cancel_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/** 拍照，照片写入新的 picPath */
	private void takePhoto() {
		File file = newPicFile();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		activity.startActivityForResult(intent, REQUEST_CAMERA);
	}

	/** 从相册选图并裁剪成 300x300，结果写入新的 picPath */
	private void pickFromAlbum() {
		File file = newPicFile();
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		putCropExtras(intent, 300, 300, Uri.fromFile(file));
		activity.startActivityForResult(intent, REQUEST_ALBUM);
	}

	/** 裁剪 uri 指向的图片，结果写回 picPath */
	public void cropImage(Uri uri, int outputX, int outputY, int requestCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		putCropExtras(intent, outputX, outputY, Uri.fromFile(new File(picPath)));
		activity.startActivityForResult(intent, requestCode);
	}

	private void putCropExtras(Intent intent, int outputX, int outputY, Uri output) {
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
	}

	/** 在应用的外部文件目录（没有时用缓存目录）下新建图片文件并记入 picPath */
	private File newPicFile() {
		File dir = context.getExternalFilesDir(null);
		if (dir == null) {
			dir = context.getCacheDir();
		}
		dir.mkdirs();
		File file = new File(dir, "head_" + System.currentTimeMillis() + ".jpg");
		picPath = file.getAbsolutePath();
		return file;
	}
}
