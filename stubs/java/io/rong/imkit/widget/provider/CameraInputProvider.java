/** Stand-in for the RongCloud IMKit SDK (not served by any registry): the camera extension of the input panel. */
package io.rong.imkit.widget.provider;

import io.rong.imkit.RongContext;

public class CameraInputProvider extends InputProvider.ExtendProvider {

	public CameraInputProvider(RongContext context) {
		super(context);
	}
}
