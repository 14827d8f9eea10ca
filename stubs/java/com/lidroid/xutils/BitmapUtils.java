/**
 * Stand-in for xUtils 2 BitmapUtils (not served by any registry): loads the image at an http(s) URL, a file
 * path or a file:// uri on a background thread and sets it on the view on the main looper. The loading image
 * shows meanwhile; the failed image shows when the uri is empty or the image cannot be read.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

public class BitmapUtils {

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/** The uri each view was last asked to show, so a late answer for a reused row is dropped. */
	private final Map<View, String> current = new WeakHashMap<View, String>();
	private int loadingImage;
	private int loadFailedImage;
	private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

	public BitmapUtils(Context context) {
		this.context = context;
	}

	public BitmapUtils configDefaultLoadingImage(int resId) {
		loadingImage = resId;
		return this;
	}

	public BitmapUtils configDefaultLoadFailedImage(int resId) {
		loadFailedImage = resId;
		return this;
	}

	public BitmapUtils configDefaultBitmapConfig(Bitmap.Config config) {
		bitmapConfig = config;
		return this;
	}

	public <T extends View> void display(final T container, final String uri) {
		current.put(container, uri);
		if (TextUtils.isEmpty(uri)) {
			setResource(container, loadFailedImage);
			return;
		}
		setResource(container, loadingImage);
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = bitmapConfig;
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					if (uri.startsWith("http://") || uri.startsWith("https://")) {
						InputStream in = new URL(uri).openStream();
						try {
							bitmap = BitmapFactory.decodeStream(in, null, options);
						} finally {
							in.close();
						}
					} else {
						// Checked first: Robolectric's legacy BitmapFactory makes a bitmap even for a missing file.
						File file = new File(uri.startsWith("file://") ? uri.substring("file://".length()) : uri);
						bitmap = file.isFile() ? BitmapFactory.decodeFile(file.getPath(), options) : null;
					}
				} catch (Exception e) {
					bitmap = null;
				}
				final Bitmap result = bitmap;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (!uri.equals(current.get(container))) {
							return;
						}
						if (result == null) {
							setResource(container, loadFailedImage);
						} else if (container instanceof ImageView) {
							((ImageView) container).setImageBitmap(result);
						} else {
							container.setBackground(new BitmapDrawable(context.getResources(), result));
						}
					}
				});
			}
		}, "BitmapUtils");
		thread.setDaemon(true);
		thread.start();
	}

	private void setResource(View container, int resId) {
		if (resId == 0) {
			return;
		}
		if (container instanceof ImageView) {
			((ImageView) container).setImageResource(resId);
		} else {
			container.setBackgroundResource(resId);
		}
	}
}
