/** Stand-in for the RongCloud IMLib SDK (not served by any registry): the connect callback, error codes and the connection status listener. */
package io.rong.imlib;

public class RongIMClient {

	public abstract static class ConnectCallback {
		public abstract void onTokenIncorrect();

		public abstract void onSuccess(String userId);

		public abstract void onError(ErrorCode errorCode);
	}

	public enum ErrorCode {
		UNKNOWN
	}

	public interface ConnectionStatusListener {
		void onChanged(ConnectionStatus status);

		enum ConnectionStatus {
			NETWORK_UNAVAILABLE, CONNECTED, CONNECTING, DISCONNECTED, KICKED_OFFLINE_BY_OTHER_CLIENT
		}
	}
}
