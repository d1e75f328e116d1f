/*
 * Performs the account requests (login, logout and updating the jpushId) through one lazily
 * created shared instance. Each call posts with HttpUtils.post and reports only through the
 * supplied ResponseInterface: failures forward the HTTP status and raw body to onFailed, and a
 * JSON-object success body goes to onSuccess after parsing. Login turns the returned profile into
 * a UserBean, while logout and updateJpush reduce the reply with SuperLogic's parseResultCode.
 * Every handler logs under the tag SuperLogic.
 */
package com.zenrorio.logic;

import android.util.Log;

import com.zenrorio.base.interf.ResponseInterface;
import com.zenrorio.model.UserBean;
import com.zenrorio.utils.http.HttpUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginLogic extends SuperLogic {

    /**
     * Shared instance, created on the first getInstance call.
     */
    private static LoginLogic instance;

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public synchronized static LoginLogic getInstance() {
        if (instance == null) {
            instance = new LoginLogic();
        }
        return instance;

    }

    /**
     * 登录
     */
    public void login(String account, String pwd, final ResponseInterface responseInterface) {

        // account and pwd are sent as userName and password exactly as given.
        RequestParams params = new RequestParams();
        params.put("userName", account);
        params.put("password", pwd);

        HttpUtils.post("https://www.shipping-app.example/Ship_Server/app/login/doLogin", params, new JsonHttpResponseHandler() {
            // Body not readable as JSON: onFailed gets the status and the text.
            @Override
            public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable throwable) {
                super.onFailure(statusCode, headers, errorResponse, throwable);
                Log.d("SuperLogic", "onFailure   statusCode---->" + statusCode);
                Log.d("SuperLogic", "onFailure   errorResponse---->" + errorResponse);
                responseInterface.onFailed(statusCode, errorResponse);
            }

            // JSON-object failure body: onFailed gets the status and the JSONObject.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Log.d("SuperLogic", "onFailure   statusCode---->" + statusCode);
                Log.d("SuperLogic", "onFailure   errorResponse---->" + errorResponse);
                responseInterface.onFailed(statusCode, errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.d("SuperLogic", "onSuccess   statusCode---->" + statusCode);
                Log.d("SuperLogic", "onSuccess   response---->" + response);
                // onSuccess receives the UserBean from parseLoginRes, or null when the body was
                // null, so callers must check both before using profile fields.
                responseInterface.onSuccess(parseLoginRes(response));
            }
        });
    }

    /**
     * Passes null instead of RequestParams, so the request carries no parameters, and the outcome
     * is only what parseResultCode extracts.
     */
    public void logout(final ResponseInterface responseInterface) {
        HttpUtils.post("https://www.shipping-app.example/Ship_Server/app/login/doLogout", null, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable throwable) {
                super.onFailure(statusCode, headers, errorResponse, throwable);
                Log.d("SuperLogic", "onFailure   statusCode---->" + statusCode);
                Log.d("SuperLogic", "onFailure   errorResponse---->" + errorResponse);
                responseInterface.onFailed(statusCode, errorResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Log.d("SuperLogic", "onFailure   statusCode---->" + statusCode);
                Log.d("SuperLogic", "onFailure   errorResponse---->" + errorResponse);
                responseInterface.onFailed(statusCode, errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.d("SuperLogic", "onSuccess   statusCode---->" + statusCode);
                Log.d("SuperLogic", "onSuccess   response---->" + response);
                responseInterface.onSuccess(parseResultCode(response));
            }
        });
    }

    /**
     * 更新极光Id
     */
    public void updateJpush(String registerId, final ResponseInterface responseInterface) {
        // registerId goes out under the key jpushId.
        RequestParams params = new RequestParams();
        params.put("jpushId", registerId);

        HttpUtils.post("https://www.shipping-app.example/Ship_Server/app/user/updateJpush", params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable throwable) {
                super.onFailure(statusCode, headers, errorResponse, throwable);
                Log.d("SuperLogic", "onFailure   statusCode---->" + statusCode);
                Log.d("SuperLogic", "onFailure   errorResponse---->" + errorResponse);
                responseInterface.onFailed(statusCode, errorResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Log.d("SuperLogic", "onFailure   statusCode---->" + statusCode);
                Log.d("SuperLogic", "onFailure   errorResponse---->" + errorResponse);
                responseInterface.onFailed(statusCode, errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.d("SuperLogic", "onSuccess   statusCode---->" + statusCode);
                Log.d("SuperLogic", "onSuccess   response---->" + response);
                responseInterface.onSuccess(parseResultCode(response));
            }
        });
    }


    /**
     * 解析登录结果
     */
    private UserBean parseLoginRes(JSONObject response) {
        // Returns null for a null response. Otherwise the result code is read with optInt, so a
        // missing resCode counts as 0 and leads to parsing.
        UserBean result = null;
        if (response == null) {
            //处理网路出错
        } else {
            result = new UserBean();
            result.setResultCode(response.optInt("resCode"));
            // A non-zero resCode, for example 4, skips the profile and stores errCode instead.
            if (result.getResultCode() == 0) {

                //获取结果码成功
                String dataStr = response.optString("resData");

                try {
                    // resData must be a JSON object, either embedded or as text; a missing resData
                    // becomes an empty string and throws JSONException.
                    JSONObject dataObject = new JSONObject(dataStr);
                    if (dataObject != null) {

                        // Server keys are renamed: phone fills account, name fills userName, photo
                        // fills headIcon and shipNo fills shipMmsi, and absent keys become empty
                        // strings.
                        result.account = dataObject.optString("phone");
                        result.userId = dataObject.optString("userId");
                        result.userName = dataObject.optString("name");
                        result.userSign = dataObject.optString("userSign");
                        result.userType = dataObject.optString("userType");
                        result.headIcon = dataObject.optString("photo");
                        result.companyId = dataObject.optString("companyId");
                        result.companyName = dataObject.optString("companyName");
                        result.shipMmsi = dataObject.optString("shipNo");
                        //0: 未上传求职信息 1: 已上传求职信息
                        if (dataObject.optBoolean("existJobwanted")) {
                            //布尔值  true 表示发布了求职信息，false表示没有求职信息
                            result.existJobwanted = "1";
                        }else {
                            // A missing existJobwanted key also lands here, since optBoolean
                            // defaults to false.
                            result.existJobwanted = "0";
                        }

                    }
                } catch (JSONException e) {
                    // A malformed resData is only printed; the bean is returned with result code 0
                    // and no profile fields set.
                    e.printStackTrace();
                }


            } else {
                //返回结果码失败处理逻辑
                result.setErrorCode(response.optString("errCode"));
            }
        }

        return result;
    }
}
