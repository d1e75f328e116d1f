package com.zenrorio.logic;

import android.util.Log;

import com.zenrorio.base.interf.ResponseInterface;
import com.zenrorio.utils.http.HttpUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

public class RegisterLogic extends SuperLogic {

    private static RegisterLogic instance;

    public synchronized static RegisterLogic getInstance() {
        if (instance == null) {
            instance = new RegisterLogic();
        }
        return instance;

    }

    /**
     * 注册获取验证码
     */
    public void registerGetCode(String tel, final ResponseInterface responseInterface) {
        RequestParams params = new RequestParams();
        params.put("phone", tel);

        HttpUtils.post("http://www.shipping-app.example/Ship_Server/app/regist/sendCode", params, new JsonHttpResponseHandler() {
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
     * 注册
     */
    public void register(String name, String tel, String msgCode, String pwd, String confirmPwd, String role, final ResponseInterface responseInterface) {
        RequestParams params = new RequestParams();
        params.put("name", name);
        params.put("phone", tel);
        params.put("code", msgCode);
        params.put("password", pwd);
        params.put("prePassword", confirmPwd);
        params.put("userType", role);

        HttpUtils.post("http://www.shipping-app.example/Ship_Server/app/regist/doRegist", params, new JsonHttpResponseHandler() {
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
}
