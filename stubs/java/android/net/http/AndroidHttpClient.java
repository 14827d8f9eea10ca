/**
 * Stand-in for android.net.http.AndroidHttpClient (removed from the Android SDK; absent from SDK 35): an
 * Apache httpclient 4.5 client that sends the given User-Agent. The app reaches it only below SDK 9.
 */
package android.net.http;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;

public final class AndroidHttpClient extends DefaultHttpClient {

	private AndroidHttpClient() {
	}

	public static AndroidHttpClient newInstance(String userAgent) {
		AndroidHttpClient client = new AndroidHttpClient();
		client.getParams().setParameter(CoreProtocolPNames.USER_AGENT, userAgent);
		return client;
	}
}
