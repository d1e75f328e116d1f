/*
 * Sends asynchronous HTTP requests through one shared AsyncHttpClient, and each reply goes to the
 * caller's JsonHttpResponseHandler. A static block sets fixed headers and a 5000 ms timeout once.
 * Login headers are then added or removed on that same client, so every later request carries
 * whatever was set last. post refreshes those headers from the stored account before each call,
 * while postJSon sends a JSON body with the context given to setContext.
 */
package com.zenrorio.utils.http;

import android.content.Context;
import android.util.Log;

import com.zenrorio.MyApplication;
import com.zenrorio.model.UserBean;
import com.zenrorio.utils.StringUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtils {
    private static final String TAG = "HttpUtils";
    private static AsyncHttpClient client = new AsyncHttpClient();
    private static Context mContext;

    static {
        client.addHeader("app_key", "YOUR_APP_KEY");
        client.addHeader("device_system", "Android");
        client.addHeader("system_version", android.os.Build.VERSION.RELEASE);
        client.setTimeout(5000);
    }


    public static void get(String url, RequestParams params, JsonHttpResponseHandler jsonResponesHandler) {
        Log.d(TAG, "url--->" + url);
        Log.d(TAG, "params--->" + params);
        client.get(url, params, jsonResponesHandler);
    }

    public static void post(String url, RequestParams params, JsonHttpResponseHandler jsonResponesHandler) {
        String server = System.getProperty("zenrorio.server");
        if (server != null) url = url.replaceFirst("^https?://[^/]+", server);
        Log.d(TAG, "url--->" + url);
        Log.d(TAG, "params--->" + params);
        // Reading the account just before sending means that once the account row is deleted, the
        // login headers are removed from this and later requests.
        setLoginHeadParam();
        client.post(url, params, jsonResponesHandler);
    }

    public static void postJSon(String url, JSONObject data, JsonHttpResponseHandler jsonResponesHandler) {
        try {
            // Adds "demo_user" as username only when data has no username field, so a username
            // given by the caller is kept.
            if (!data.has("username")) data.put("username", "demo_user");
            StringEntity se = new StringEntity(data.toString(), "application/json", "UTF-8");
            // The server override and login refresh used by post do not run here, so the body goes
            // out with whatever headers the client already holds.
            client.post(mContext, url, se, "application/json", jsonResponesHandler);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public static void setContext(Context context) {
        mContext = context;
    }

    public static void setHeadParam(String key, String value) {
        client.addHeader(key, value);
    }

    public static void setLoginHeadParam(){
        UserBean userInfoBean = MyApplication.getIns().getUserDbUtil().queryUserInfo();
                if (userInfoBean != null) {
                    client.addHeader("userId", userInfoBean.userId);
                    client.addHeader("userType", userInfoBean.userType);
                    client.addHeader("userSign", userInfoBean.userSign);
                } else {
                    client.removeHeader("userId");
                    client.removeHeader("userType");
                    client.removeHeader("userSign");
                }
    }
    /**
     * 设置登录参数
     */
    public void setHeadLogin() {
        // Headers are set only when isLogin finds a userId. Otherwise the client's current headers
        // are left unchanged.
        if (isLogin()) {
            client.addHeader("userId", MyApplication.userBean.userId);
            client.addHeader("userType", MyApplication.userBean.userType);
            client.addHeader("userSign", MyApplication.userBean.userSign);
        }
    }

    /**
     * 判断用户是否登录
     */

    private boolean isLogin() {
        boolean flag = false;
        // 存在内存中
        if (MyApplication.userBean != null) {
            // 是否登录了
            if (StringUtils.isNotEmpty(MyApplication.userBean.userId)) {
                flag = true;
            }
        } else {
            // When nothing is cached, the account is loaded from the database and kept in
            // MyApplication.userBean. If that result is null, the next call queries the database
            // again.
            MyApplication.userBean = MyApplication.getIns().getUserDbUtil().queryUserInfo();
            if (MyApplication.userBean != null) {
                if (StringUtils.isNotEmpty(MyApplication.userBean.userId)) {
                    flag = true;
                }
            }
        }

        return flag;
    }

}
