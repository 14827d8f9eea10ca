/** Stand-in for the RongCloud IMKit SDK (not served by any registry): the picture extension of the input panel. */
package io.rong.imkit.widget.provider;

import io.rong.imkit.RongContext;

public class ImageInputProvider extends InputProvider.ExtendProvider {

	public ImageInputProvider(RongContext context) {
		super(context);
	}
}
