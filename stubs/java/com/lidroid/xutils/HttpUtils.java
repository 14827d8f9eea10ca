/**
 * Stand-in for xUtils 2 HttpUtils (not served by any registry): real HTTP over Apache httpclient 4.5.
 * Each send runs on its own background thread; the callbacks run on the main looper. One client and one
 * cookie store serve every request, so a session cookie set by one answer goes with the next request.
 * Plain http only: under Robolectric, android-all's old org.apache.http.conn.ssl classes shadow httpclient's,
 * so the client is built without its SSL socket factory.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.IOException;

import org.apache.http.client.CookieStore;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;

public class HttpUtils {

	/** xUtils' default connect and read timeout. */
	private static final int TIMEOUT = 15 * 1000;

	private final CookieStore cookieStore = new BasicCookieStore();
	private final CloseableHttpClient client;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public HttpUtils() {
		RequestConfig config = RequestConfig.custom().setConnectTimeout(TIMEOUT).setSocketTimeout(TIMEOUT).build();
		Registry<ConnectionSocketFactory> schemes = RegistryBuilder.<ConnectionSocketFactory> create()
				.register("http", PlainConnectionSocketFactory.getSocketFactory()).build();
		client = HttpClients.custom().setConnectionManager(new PoolingHttpClientConnectionManager(schemes))
				.setDefaultCookieStore(cookieStore).setDefaultRequestConfig(config).build();
	}

	/** The store this client reads and writes its cookies in. */
	public CookieStore getCookieStore() {
		return cookieStore;
	}

	public void send(HttpRequest.HttpMethod method, String url, RequestCallBack<String> callBack) {
		send(method, url, null, callBack);
	}

	/** A GET sends no body; a POST sends params (when given) as its body. */
	public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<String> callBack) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				post(new Runnable() {
					@Override
					public void run() {
						callBack.onStart();
					}
				});
				try {
					HttpUriRequest request;
					if (method == HttpRequest.HttpMethod.GET) {
						request = new HttpGet(url);
					} else {
						HttpPost httpPost = new HttpPost(url);
						if (params != null) {
							httpPost.setEntity(params.getEntity());
						}
						request = httpPost;
					}
					CloseableHttpResponse response = client.execute(request);
					try {
						final int status = response.getStatusLine().getStatusCode();
						final String reason = response.getStatusLine().getReasonPhrase();
						final String body = response.getEntity() == null ? ""
								: EntityUtils.toString(response.getEntity(), "UTF-8");
						post(new Runnable() {
							@Override
							public void run() {
								if (status >= 300) {
									callBack.onFailure(new HttpException(status, reason), reason);
								} else {
									callBack.onLoading(body.length(), body.length(), false);
									callBack.onSuccess(new ResponseInfo<String>(body));
								}
							}
						});
					} finally {
						response.close();
					}
				} catch (final IOException | RuntimeException e) {
					post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(new HttpException(e), e.getMessage());
						}
					});
				}
			}
		}, "HttpUtils");
		thread.setDaemon(true);
		thread.start();
	}

	private void post(Runnable runnable) {
		handler.post(runnable);
	}
}
