/** Stand-in for xUtils 2 (not served by any registry): the callbacks of HttpUtils.send, run on the main looper. */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

	/** Called before the request goes out. */
	public void onStart() {
	}

	/** Called once the whole answer is read (total == current). */
	public void onLoading(long total, long current, boolean isUploading) {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	/** Called for an HTTP status of 300 or more, or when the request could not be made. */
	public abstract void onFailure(HttpException error, String msg);
}
