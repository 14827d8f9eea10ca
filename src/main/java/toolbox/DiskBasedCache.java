package toolbox;

import java.io.File;

import net.Cache;

/**
 * 把响应缓存在 rootDirectory 下的磁盘缓存。
 */
public class DiskBasedCache extends com.android.volley.toolbox.DiskBasedCache implements Cache {

	public DiskBasedCache(File rootDirectory) {
		super(rootDirectory);
	}
}
