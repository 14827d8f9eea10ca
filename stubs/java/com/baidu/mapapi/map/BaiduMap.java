/** Stand-in for the Baidu map SDK (not served by any registry): keeps the overlays, the my-location layer and data, and the map status (zoom, centre). */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	private final List<OverlayOptions> overlays = new ArrayList<OverlayOptions>();
	private boolean myLocationEnabled;
	private MyLocationData myLocationData;
	private float zoom = Float.NaN;
	private LatLng target;

	public void setMapStatus(MapStatusUpdate update) {
		if (!Float.isNaN(update.zoom)) {
			zoom = update.zoom;
		}
		if (update.target != null) {
			target = update.target;
		}
	}

	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	/** The zoom level, NaN until one is set. */
	public float getZoom() {
		return zoom;
	}

	/** The map centre, or null. */
	public LatLng getTarget() {
		return target;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
	}

	public MyLocationData getLocationData() {
		return myLocationData;
	}

	public void addOverlay(OverlayOptions options) {
		overlays.add(options);
	}

	public List<OverlayOptions> getOverlays() {
		return overlays;
	}
}
