package net;

/**
 * Volley 的缓存接口（Cache.Entry 即 com.android.volley.Cache.Entry）。
 */
public interface Cache extends com.android.volley.Cache {
}
