/** Stand-in for the RongCloud IMKit SDK (not served by any registry): the IM client handle; keeps the connection status listener and tells it the status after connect. */
package io.rong.imkit;

import io.rong.imlib.RongIMClient;

public class RongIMClientWrapper {

	private static RongIMClient.ConnectionStatusListener statusListener;

	RongIMClientWrapper() {
	}

	public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
		statusListener = listener;
	}

	public static RongIMClient.ConnectionStatusListener getConnectionStatusListener() {
		return statusListener;
	}

	static void notifyStatus(RongIMClient.ConnectionStatusListener.ConnectionStatus status) {
		if (statusListener != null) {
			statusListener.onChanged(status);
		}
	}
}
