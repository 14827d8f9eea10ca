package toolbox;

import org.apache.http.client.HttpClient;

/**
 * 基于 HttpClient 的 HttpStack（SDK 9 以下）。
 */
public class HttpClientStack extends com.android.volley.toolbox.HttpClientStack implements HttpStack {

	public HttpClientStack(HttpClient client) {
		super(client);
	}
}
