package com.lorvazo.ican100.utils;

import android.text.TextUtils;

public class RegularUtils {
	
	/**
	 * Whole-string match of "1", one of 3-8, then nine digits, so exactly 11 digits.
	 */
	private static final String phoneRegular = "^[1][3-8]\\d{9}" ;
	/**
	 * 判断手机号是否合法
	 * 
	 * @param phone
	 * @return
	 */
	public static boolean regPhone(String phone) {
		if (phone == null || "".equals(phone)) {
			return false;
		}
		return phone.matches(phoneRegular);
	}
	/**
	 * 星号处理电话
	 * 
	 * @return
	 */
	public static String replacePhone(String phone) {
		if (TextUtils.isEmpty(phone)) {
			return "";
		}
		// Masks the middle four of 11 consecutive digits: 13812345678 becomes 138****5678. Without
		// such a run the text returns unchanged.
		return phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
	}
}
