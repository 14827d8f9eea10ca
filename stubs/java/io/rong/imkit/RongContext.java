/** Stand-in for the RongCloud IMKit SDK (not served by any registry): the kit's context, handed to the input providers. */
package io.rong.imkit;

public class RongContext {

	private static final RongContext INSTANCE = new RongContext();

	public static RongContext getInstance() {
		return INSTANCE;
	}
}
