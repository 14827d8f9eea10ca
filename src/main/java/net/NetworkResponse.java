package net;

import java.util.Map;

/**
 * Volley 的网络响应：data 为响应体，headers 为响应头。
 */
public class NetworkResponse extends com.android.volley.NetworkResponse {

	public NetworkResponse(byte[] data, Map<String, String> headers) {
		super(data, headers);
	}
}
