package toolbox;

/**
 * Volley 的 HTTP 执行层。
 */
public interface HttpStack extends com.android.volley.toolbox.HttpStack {
}
