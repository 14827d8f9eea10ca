package net;

/**
 * Volley 的请求队列，start() 后开始分发请求。
 */
public class RequestQueue extends com.android.volley.RequestQueue {

	public RequestQueue(Cache cache, Network network) {
		super(cache, network);
	}
}
