/*
 * Turns an image Uri into a path string. File Uris and Uris without a scheme give their path,
 * content Uris are looked up in the media store's data column, and any other scheme returns the
 * Uri text unchanged.
 */
package com.lorvazo.ican100.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 图片Uri转文件路径
 */
public class ImageUtils {

	/**
	 * file:// 返回路径，content:// 查询媒体库的路径，其他（如网络图片）返回Uri字符串
	 */
	public static String getFilePath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		String scheme = uri.getScheme();
		// A Uri with no scheme is handled like a file Uri.
		if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
			return uri.getPath();
		}
		if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			return queryData(context, uri);
		}
		return uri.toString();
	}

	/**
	 * 取图片的绝对路径
	 */
	public static String getAbsoluteImagePath(Activity activity, Uri uri) {
		return getFilePath(activity, uri);
	}

	private static String queryData(Context context, Uri uri) {
		String path = null;
		String[] projection = {MediaStore.Images.Media.DATA};
		// Only the data column is requested, and only the first row is read. A null cursor or an
		// empty result leaves the path null.
		Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
			// The cursor is closed once its first row has been read.
			cursor.close();
		}
		return path;
	}
}
