/*
 * Reports a tap as repeated when it comes within 2500 ms of the previous call, and every call
 * updates one shared static timestamp.
 */
package com.lorvazo.ican100.utils;

/**
 * 防止响应过快
 * 
 */
public class NoDoubleClickUtils {
	
	private static long lastClickTime;
	private static final int SPACE_TIME = 2500;
	
	public static void initLastClickTime() {
		lastClickTime = 0;
	}
	
	public synchronized static boolean isDoubleClick() {
		long currentTime = System.currentTimeMillis();
		boolean doubleClick;
		// For example, with the last call at 1000 and now at 3000, the gap is 2000, which is at
		// most 2500, so this returns true.
		if (currentTime - lastClickTime > SPACE_TIME) {
			doubleClick = false;
		} else {
			doubleClick = true;
		}
		lastClickTime = currentTime;
		return doubleClick;
	}

}
