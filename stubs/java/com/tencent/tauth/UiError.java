/** Stand-in for the Tencent QQ open SDK (not served by any registry): a login error. */
package com.tencent.tauth;

public class UiError {

	public String errorMessage;

	public UiError(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
