/*
 * Receives either the response text or the exception from an HTTP request.
 */
package com.bit.pedometer.widet;

public interface HttpCallbackListener {

	public void onFinish(String response);

	public void onError(Exception e);

}
