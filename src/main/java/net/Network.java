package net;

/**
 * Volley 的网络接口，执行请求。
 */
public interface Network extends com.android.volley.Network {
}
