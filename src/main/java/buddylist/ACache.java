/*
 * Stores string values as UTF-8 files, one file per key, in a directory named ACache under the
 * app's cache directory. get prepares the directory, and put and getAsString both resolve keys
 * against it. A missing file or an IOException while reading yields an empty string.
 */
package buddylist;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 简单的文件缓存：每个key一个文件，放在应用的缓存目录
 */
public class ACache {

	private File cacheDir;

	private ACache(File cacheDir) {
		this.cacheDir = cacheDir;
	}

	public static ACache get(Context context) {
		File dir = new File(context.getCacheDir(), "ACache");
		dir.mkdirs();
		return new ACache(dir);
	}

	public void put(String key, String value) {
		try {
			FileOutputStream out = new FileOutputStream(new File(cacheDir, key));
			out.write(value.getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 没有缓存时返回空字符串
	 */
	public String getAsString(String key) {
		File file = new File(cacheDir, key);
		if (!file.exists()) {
			return "";
		}
		try {
			FileInputStream in = new FileInputStream(file);
			// The buffer is sized from the file length. The loop fills it in chunks because one
			// read may return fewer bytes, and it stops early at end of stream, so only the first
			// off bytes are decoded.
			byte[] data = new byte[(int) file.length()];
			int off = 0;
			while (off < data.length) {
				int len = in.read(data, off, data.length - off);
				if (len == -1) {
					break;
				}
				off += len;
			}
			in.close();
			return new String(data, 0, off, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}
}
