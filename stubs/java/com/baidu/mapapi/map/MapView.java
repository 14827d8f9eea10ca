/** Stand-in for the Baidu map SDK (not served by any registry): a plain layout holding the zoom controls, with the map's state in a BaiduMap; it draws no map. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ZoomControls;

public class MapView extends FrameLayout {

	private final BaiduMap map = new BaiduMap();

	public MapView(Context context) {
		super(context);
		addView(new ZoomControls(context));
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		addView(new ZoomControls(context));
	}

	public BaiduMap getMap() {
		return map;
	}

	/** No renderer to pause, resume or free. */
	public void onPause() {
	}

	public void onResume() {
	}

	public void onDestroy() {
	}
}
