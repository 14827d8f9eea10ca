/*
 * Starts the camera, gallery and crop activities for the avatar, each with its own request code.
 * The output URIs are kept in public static fields that outlive the call. The camera writes into a
 * new media-store record, and the crop writes to a timestamped file in an ican100 folder on
 * external storage. Each static URI holds only the latest call, so a second call replaces it.
 */
package com.lorvazo.ican100.rongyun;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * 头像：拍照、相册选图、裁剪。结果在 MainTabActivity.onActivityResult 处理
 */
public class MyImageUtils {

	/** 拍照 */
	public static final int REQUEST_CAMERA = 5001;
	/** 相册 */
	public static final int REQUEST_GALLERY = 5002;
	/** 裁剪 */
	public static final int REQUEST_CROP = 5003;

	/** 拍照保存的图片 */
	public static Uri imageUriFromCamera;
	/** 裁剪后保存的图片 */
	public static Uri cropImageUri;

	/**
	 * 打开相机拍照，照片存到媒体库新建的一条图片记录
	 */
	public static void openCameraImage(Activity activity) {
		ContentValues values = new ContentValues();
		// The millisecond timestamp gives each call its own display name.
		values.put(MediaStore.Images.Media.DISPLAY_NAME, "camera_" + System.currentTimeMillis() + ".jpg");
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		// insert creates the image entry and returns its content URI, and EXTRA_OUTPUT tells the
		// camera to write the photo there.
		imageUriFromCamera = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUriFromCamera);
		activity.startActivityForResult(intent, REQUEST_CAMERA);
	}

	/**
	 * 打开本地相册选图
	 */
	public static void openLocalImage(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		activity.startActivityForResult(intent, REQUEST_GALLERY);
	}

	/**
	 * 裁剪图片，结果保存到 cropImageUri（文件）
	 */
	public static void cropImage(Activity activity, Uri srcUri) {
		File dir = new File(Environment.getExternalStorageDirectory(), "ican100");
		// Creates the folder when it is missing, so the crop activity can write the output file.
		dir.mkdirs();
		cropImageUri = Uri.fromFile(new File(dir, "crop_" + System.currentTimeMillis() + ".jpg"));
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(srcUri, "image/*");
		// These extras ask for a 1:1 crop scaled to 300 by 300 px and saved as JPEG to
		// cropImageUri. Because return-data is false, the bitmap is not carried back in the result
		// intent.
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cropImageUri);
		activity.startActivityForResult(intent, REQUEST_CROP);
	}
}
