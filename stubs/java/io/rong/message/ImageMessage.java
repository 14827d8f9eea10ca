/** Stand-in for the RongCloud IMLib SDK (not served by any registry): an image message with its local and remote image. */
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

public class ImageMessage extends MessageContent {

	private Uri localUri;
	private Uri remoteUri;

	public Uri getLocalUri() {
		return localUri;
	}

	public void setLocalUri(Uri localUri) {
		this.localUri = localUri;
	}

	public Uri getRemoteUri() {
		return remoteUri;
	}

	public void setRemoteUri(Uri remoteUri) {
		this.remoteUri = remoteUri;
	}
}
