/*
 * Receives an HTTP request's outcome: a parsed success object, or a status code with an error
 * body.
 */
package com.zenrorio.base.interf;

/**
 * http请求接口回调
 *
 */
public interface ResponseInterface {

	public void onSuccess(Object result);

	public void onFailed(int statusCode, Object errorResponse);


}
