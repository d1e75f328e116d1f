/*
 * Base for the logic classes. It supplies the shared log tag, a parser that reduces a JSON reply
 * to a BaseBean, and a factory for handlers that report that bean or a failure through
 * ResponseInterface.
 */
package com.zenrorio.logic;

import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.zenrorio.base.interf.ResponseInterface;
import com.zenrorio.model.BaseBean;

import org.apache.http.Header;
import org.json.JSONObject;

public class SuperLogic {
	/**
	 * Subclasses log under this same tag, so their lines also appear as SuperLogic.
	 */
	protected static final String TAG = "SuperLogic";

	/**
	 * resCode 0, which optInt also gives when the key is missing, keeps resData as a string; any
	 * other code keeps errCode instead. A null reply gives null.
	 */
	protected BaseBean parseResultCode(JSONObject res) {
		BaseBean baseBean = null;
		if (res != null) {
			baseBean = new BaseBean();
			baseBean.setResultCode(res.optInt("resCode"));
			if (baseBean.getResultCode() == 0) {
				baseBean.setResData(res.optString("resData"));
			} else {
				baseBean.setErrorCode(res.optString("errCode"));
			}
		}
		return baseBean;
	}

	/**
	 * A handler that hands responseInterface the parsed result code, or the failure's status.
	 */
	protected JsonHttpResponseHandler resultCodeHandler(final ResponseInterface responseInterface) {
		// Each call returns a new handler bound to responseInterface. No JSON array override is
		// given here, so an array body never reaches the caller.
		return new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable throwable) {
				super.onFailure(statusCode, headers, errorResponse, throwable);
				Log.d(TAG, "onFailure   statusCode---->" + statusCode);
				Log.d(TAG, "onFailure   errorResponse---->" + errorResponse);
				responseInterface.onFailed(statusCode, errorResponse);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Log.d(TAG, "onFailure   statusCode---->" + statusCode);
				Log.d(TAG, "onFailure   errorResponse---->" + errorResponse);
				responseInterface.onFailed(statusCode, errorResponse);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Log.d(TAG, "onSuccess   statusCode---->" + statusCode);
				Log.d(TAG, "onSuccess   response---->" + response);
				responseInterface.onSuccess(parseResultCode(response));
			}
		};
	}
}
