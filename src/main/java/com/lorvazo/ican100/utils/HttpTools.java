package com.lorvazo.ican100.utils;

import com.lidroid.xutils.HttpUtils;

/**
 * 网络请求工具：全应用共用一个 HttpUtils，所以登录后得到的 cookie 随之后的每个请求发出，
 * getCookieStore() 也就是 BrowserActivity 拷进 WebView 的那份会话。
 */
public class HttpTools extends HttpUtils {

	private static HttpTools instance;

	private HttpTools() {
	}

	public static synchronized HttpTools getInstance() {
		if (instance == null) {
			instance = new HttpTools();
		}
		return instance;
	}
}
