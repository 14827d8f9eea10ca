/** Stand-in for the RongCloud IMKit SDK (not served by any registry): a conversation input provider; ExtendProvider is one in the "+" extension panel. */
package io.rong.imkit.widget.provider;

import io.rong.imkit.RongContext;

public abstract class InputProvider {

	public abstract static class ExtendProvider extends InputProvider {
		public ExtendProvider(RongContext context) {
		}
	}
}
