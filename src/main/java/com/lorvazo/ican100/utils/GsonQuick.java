/*
 * Parses a JSON string into an instance of the given class, using a new Gson on each call.
 */
package com.lorvazo.ican100.utils;

import com.google.gson.Gson;

/**
 * Gson快速解析
 */
public class GsonQuick {

	/**
	 * 把json字符串解析成指定类型的对象
	 */
	public static <T> T fromJsontoBean(String json, Class<T> cls) {
		return new Gson().fromJson(json, cls);
	}
}
