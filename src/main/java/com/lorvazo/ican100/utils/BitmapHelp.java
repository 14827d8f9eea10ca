/*
 * Lazily creates one BitmapUtils on the first call and returns that same instance afterwards,
 * ignoring any later context argument.
 */
package com.lorvazo.ican100.utils;

import android.content.Context;

import com.lidroid.xutils.BitmapUtils;

public class BitmapHelp{
	
	private static BitmapUtils bitmapUtils;

	private BitmapHelp(){}
	
	public static BitmapUtils getBitmapUtils(Context appContext){
		if (bitmapUtils == null) {
			bitmapUtils = new BitmapUtils(appContext);
		}
		return bitmapUtils;
	}
}
