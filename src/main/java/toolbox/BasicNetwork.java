package toolbox;

import net.Network;

/**
 * 用 HttpStack 执行请求的 Network。
 */
public class BasicNetwork extends com.android.volley.toolbox.BasicNetwork implements Network {

	public BasicNetwork(HttpStack httpStack) {
		super(httpStack);
	}
}
