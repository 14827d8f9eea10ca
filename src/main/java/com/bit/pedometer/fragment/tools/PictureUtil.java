/*
 * Converts a Drawable to a Bitmap, and a Bitmap to PNG bytes.
 */
package com.bit.pedometer.fragment.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;

/**
 * 图片转换
 */
public class PictureUtil {

	public static Bitmap drawable2Bitmap(Drawable drawable) {
		// A BitmapDrawable hands back its own bitmap rather than a copy.
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Other drawables are drawn into a new ARGB_8888 bitmap at their intrinsic size. A
		// drawable that reports -1 for a size makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * Bitmap 转 PNG 字节
	 */
	public static byte[] Bitmap2Byte(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the encoder ignores the quality value of 100.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}
}
