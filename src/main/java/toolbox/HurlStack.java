package toolbox;

/**
 * 基于 HttpURLConnection 的 HttpStack（SDK 9 及以上）。
 */
public class HurlStack extends com.android.volley.toolbox.HurlStack implements HttpStack {
}
