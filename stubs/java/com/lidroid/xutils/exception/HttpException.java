/** Stand-in for xUtils 2 (not served by any registry): the failure passed to RequestCallBack.onFailure. */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	private int exceptionCode;

	/** exceptionCode is the HTTP status of the failed answer. */
	public HttpException(int exceptionCode, String detailMessage) {
		super(detailMessage);
		this.exceptionCode = exceptionCode;
	}

	public HttpException(Throwable cause) {
		super(cause);
	}

	/** The HTTP status, or 0 when the request failed before an answer came. */
	public int getExceptionCode() {
		return exceptionCode;
	}
}
