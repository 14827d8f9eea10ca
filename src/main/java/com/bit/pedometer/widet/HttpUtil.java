/*
 * Performs one GET request on a new thread for each call. The whole response body, or the
 * exception, goes to the listener on that same background thread.
 */
package com.bit.pedometer.widet;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 在新线程里发GET请求，结果通过 HttpCallbackListener 返回
 */
public class HttpUtil {

	public static void sendHttpRequest(final String address, final HttpCallbackListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection connection = null;
				try {
					URL url = new URL(address);
					connection = (HttpURLConnection) url.openConnection();
					connection.setRequestMethod("GET");
					connection.setConnectTimeout(8000);
					connection.setReadTimeout(8000);
					// An HTTP error status makes getInputStream throw, so it ends in onError
					// rather than onFinish.
					BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
					StringBuilder response = new StringBuilder();
					String line;
					// readLine drops line terminators, so onFinish receives the body as one joined
					// string.
					while ((line = reader.readLine()) != null) {
						response.append(line);
					}
					reader.close();
					// onFinish and onError both run on this worker thread, so listeners must post
					// any UI change to the main thread.
					if (listener != null) {
						listener.onFinish(response.toString());
					}
				} catch (Exception e) {
					if (listener != null) {
						listener.onError(e);
					}
				} finally {
					// Runs after both success and failure, so the connection is released either
					// way.
					if (connection != null) {
						connection.disconnect();
					}
				}
			}
		}).start();
	}
}
