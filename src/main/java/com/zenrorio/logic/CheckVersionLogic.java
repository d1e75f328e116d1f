/*
 * Lazily created singleton that asks the server for the current app version and hands the result
 * to a ResponseInterface. checkNewVersion posts with no parameters. Both failure overloads log and
 * forward the status code with the string or JSON error body. onSuccess passes the JSON object
 * through parseVersion, which copies version, apkUrl and level into a VersionBean when resCode is
 * 0, and errCode otherwise.
 */
package com.zenrorio.logic;

import android.util.Log;

import com.zenrorio.base.interf.ResponseInterface;
import com.zenrorio.model.VersionBean;
import com.zenrorio.utils.StringUtils;
import com.zenrorio.utils.http.HttpUtils;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckVersionLogic extends SuperLogic{

    private static CheckVersionLogic instance;

    /**
     * Synchronized lazy creation, so concurrent first calls share one instance.
     */
    public static synchronized CheckVersionLogic getInstance() {

        if (instance == null) {
            instance = new CheckVersionLogic();
        }
        return instance;
    }

    /**
     * 检测版本
     * @param responseInterface
     */
    public void checkNewVersion(final ResponseInterface responseInterface) {


        // No request parameters are built; the endpoint is called with null params.
        HttpUtils.post("https://www.app-server.example/Ship_Server/app/version/info", null, new JsonHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Log.d("SuperLogic", "onFailure   statusCode---->" + statusCode);
                Log.d("SuperLogic", "onFailure   errorResponse---->" + responseString);
                // A non-JSON error body reaches onFailed as a String here; the overload below
                // passes a JSONObject.
                responseInterface.onFailed(statusCode, responseString);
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
                responseInterface.onSuccess(parseVersion(response));
            }
        });
    }

    /**
     * Returns null only for a null response. resCode is read with optInt, so a missing or
     * non-numeric code becomes 0 and is taken as success.
     */
    private VersionBean parseVersion(JSONObject res) {
        if(res == null){
            return null;
        }
        VersionBean versionBean =new VersionBean();
        int resultcode = res.optInt("resCode");
            versionBean.setResultCode(resultcode);
        if(versionBean.getResultCode() == 0){
            String versionJson = res.optString("resData");
            if(StringUtils.isNotEmpty(versionJson)){
                try {
                    JSONObject jobject = new JSONObject(versionJson);
                    if(jobject != null){
                        // All three values are strings, empty when the key is absent; versionCode
                        // stays text, not a number.
                        versionBean.versionCode = jobject.optString("version");
                        versionBean.downloadUrl = jobject.optString("apkUrl");
                        versionBean.updateLevel = jobject.optString("level");
                    }
                } catch (JSONException e) {
                    // Malformed resData is printed, and the bean comes back with resultCode 0 and
                    // no version fields set.
                    e.printStackTrace();
                }
            }
        }else{
            versionBean.setErrorCode(res.optString("errCode"));
        }
        return versionBean;
    }
}
