/*
 * Sends ship requests to fixed server endpoints and turns each JSON reply into a bean for the
 * caller. The requests are: fetch a page of ships, add a ship, fetch one ship, check a name, check
 * a phone number, and update a ship. Each public method fills RequestParams, posts them through
 * HttpUtils, and passes a JsonHttpResponseHandler that reports both failure overloads to
 * responseInterface.onFailed and the parsed result to responseInterface.onSuccess. The private
 * parsers share one pattern: read resCode, parse resData as a JSON object when it is 0, and
 * otherwise copy errCode. A successful add also rewrites the locally stored user record.
 */
package com.zenrorio.logic;

import android.util.Log;

import com.zenrorio.MyApplication;
import com.zenrorio.base.interf.ResponseInterface;
import com.zenrorio.model.BaseBean;
import com.zenrorio.model.CheckNameBean;
import com.zenrorio.model.ShipInfo;
import com.zenrorio.model.UserBean;
import com.zenrorio.utils.StringUtils;
import com.zenrorio.utils.http.HttpUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless apart from the shared instance, so one object can serve every caller; results never
 * come back as return values, only through the ResponseInterface each method receives.
 */
public class ShipInquiryLogic extends SuperLogic  {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static ShipInquiryLogic instance;

    /**
     * Synchronized so two threads racing on the first call cannot each see null and build separate
     * instances.
     */
    public static synchronized ShipInquiryLogic getInstance(){
        if(instance == null){
            instance = new ShipInquiryLogic();
        }
        return instance;
    }

    /**
     * begin and count are posted as numbers, and the filter values as strings under the server's
     * own key names, including freePalce as spelled. The reply reaches the caller as one ShipInfo
     * from parseShipList, carrying totalNum and the ships list.
     */
    public void getShipList(int begin,int count,String shipType,String tonnage,String transportType,String freePalce,final ResponseInterface responseInterface){
        RequestParams params = new RequestParams();
        params.put("begin",begin);
        params.put("count",count);
        params.put("shipType",shipType);
        params.put("tonnage",tonnage);
        params.put("transportType",transportType);
        params.put("freePalce",freePalce);
        // Only three callbacks are overridden: a String failure, a JSONObject failure and a
        // JSONObject success. A reply whose body is a JSON array goes to an overload of the
        // library handler not overridden here, so responseInterface hears nothing for it.
        HttpUtils.post("https://www.shipserver.example/Ship_Server/app/ship/getShipList",params,new JsonHttpResponseHandler(){
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // The library handler calls this overload when the error body is plain text that
                // could not be parsed as JSON, so onFailed receives the raw string.
                super.onFailure(statusCode, headers, responseString, throwable);
                Log.d("SuperLogic", "onFailure   statusCode---->" + statusCode);
                Log.d("SuperLogic", "onFailure   errorResponse---->" + responseString);
                responseInterface.onFailed(statusCode, responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // The library handler calls this overload when the error body parsed as a JSON
                // object, so onFailed receives that object instead of text; callers of onFailed
                // must handle both kinds.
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
                // parseShipList returns null only when response is null, so onSuccess may be
                // handed null and must check before reading the bean.
                responseInterface.onSuccess(parseShipList(response));
            }
        });
    }

    /**
     * shipType and transportType are ints here, while getShipList takes them as strings; both are
     * posted under the same keys.
     */
    public void addShip(String shipName,int shipType,String tonnage,String freePalce,String start,String end,int transportType,String operator,String tel,String weChatNo,String shopName, String freeTime, String shipHandle, String shipRegister, String shipNo, final ResponseInterface responseInterface){
        RequestParams params = new RequestParams();
        params.put("shipName",shipName);
        params.put("shipType",shipType);
        params.put("tonnage",tonnage);
        params.put("transportType",transportType);
        params.put("freePalce",freePalce);
        params.put("start",start);
        params.put("end",end);
        params.put("operator",operator);
        params.put("tel",tel);
        params.put("weChatNo",weChatNo);
        params.put("shopName",shopName);
        params.put("freeTime",freeTime);
        params.put("shipNo",shipNo);

        // When isNotEmpty rejects shipHandle, an empty string is posted instead, so the key
        // appears in every add request.
        if (StringUtils.isNotEmpty(shipHandle)) {
            params.put("shipHandle", shipHandle);
        } else {
            params.put("shipHandle", "");
        }
        // shipRegister is handled the same way as shipHandle. The other text fields, such as
        // weChatNo and shipNo, are posted as given.
        if (StringUtils.isNotEmpty(shipRegister)) {
            params.put("shipRegister", shipRegister);
        } else {
            params.put("shipRegister", "");
        }

        HttpUtils.post("https://www.shipserver.example/Ship_Server/app/ship/addShip",params,new JsonHttpResponseHandler(){
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Log.d("SuperLogic", "onFailure   statusCode---->" + statusCode);
                Log.d("SuperLogic", "onFailure   errorResponse---->" + responseString);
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
                // parseAddShip also saves company details and the ship number into the stored user
                // before onSuccess runs, so code reacting to the callback already sees the updated
                // user.
                responseInterface.onSuccess(parseAddShip(response));
            }
        });
    }

    /**
     * Posts only shipId; the reply becomes a fully populated ShipInfo through parseShipInfo.
     */
    public void getShipDetail(String shipId,final ResponseInterface responseInterface){
        RequestParams params = new RequestParams();
        params.put("shipId",shipId);
        HttpUtils.post("https://www.shipserver.example/Ship_Server/app/ship/getShipById",params,new JsonHttpResponseHandler(){
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Log.d("SuperLogic", "onFailure   statusCode---->" + statusCode);
                Log.d("SuperLogic", "onFailure   errorResponse---->" + responseString);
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
                responseInterface.onSuccess(parseShipInfo(response));
            }
        });
    }

    /**
     * Posts the name so the caller can learn whether a ship by that name is already known; the
     * answer arrives as a CheckNameBean.
     */
    public void checkShipName(String shipName,final ResponseInterface responseInterface){
        RequestParams params = new RequestParams();
        params.put("shipName",shipName);
        HttpUtils.post("https://www.shipserver.example/Ship_Server/app/ship/getShipByName",params,new JsonHttpResponseHandler(){
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Log.d("SuperLogic", "onFailure   statusCode---->" + statusCode);
                Log.d("SuperLogic", "onFailure   errorResponse---->" + responseString);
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
                // This resolves to the private checkShipName(JSONObject) parser, not back to this
                // public method, because the argument is a JSONObject and not a String plus a
                // ResponseInterface.
                responseInterface.onSuccess(checkShipName(response));
            }
        });
    }

    public void checkShipPhone(String phone,final ResponseInterface responseInterface){
        RequestParams params = new RequestParams();
        params.put("phone",phone);
        // The server key here is phone, though the endpoint path speaks of tel; parseResultCode
        // turns the reply into the bean passed to onSuccess.
        HttpUtils.post("https://www.shipserver.example/Ship_Server/app/ship/getIsExistTel",params,new JsonHttpResponseHandler(){
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Log.d("SuperLogic", "onFailure   statusCode---->" + statusCode);
                Log.d("SuperLogic", "onFailure   errorResponse---->" + responseString);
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
                responseInterface.onSuccess(parseResultCode(response));
            }
        });
    }

    /**
     * Posts the same fields as addShip plus shipId. Unlike addShip, the reply goes through
     * parseResultCode, so a successful edit does not touch the stored user record.
     */
    public void editShip(String shipId,String shipName,int shipType,String tonnage,String freePalce,String start,String end,int transportType,String operator,String tel,String weChatNo,String shopName, String freeTime, String shipHandle, String shipRegister, String shipNo, final ResponseInterface responseInterface){
        RequestParams params = new RequestParams();
        params.put("shipId",shipId);
        params.put("shipName",shipName);
        params.put("shipType",shipType);
        params.put("tonnage",tonnage);
        params.put("transportType",transportType);
        params.put("freePalce",freePalce);
        params.put("start",start);
        params.put("end",end);
        params.put("operator",operator);
        params.put("tel",tel);
        params.put("weChatNo",weChatNo);
        params.put("shopName",shopName);
        params.put("freeTime",freeTime);
        params.put("shipNo",shipNo);

        // As in addShip, a value isNotEmpty rejects is posted as an empty string so both keys are
        // always present.
        if (StringUtils.isNotEmpty(shipHandle)) {
            params.put("shipHandle", shipHandle);
        } else {
            params.put("shipHandle", "");
        }
        if (StringUtils.isNotEmpty(shipRegister)) {
            params.put("shipRegister", shipRegister);
        } else {
            params.put("shipRegister", "");
        }

        HttpUtils.post("https://www.shipserver.example/Ship_Server/app/ship/updateShip",params,new JsonHttpResponseHandler(){
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Log.d("SuperLogic", "onFailure   statusCode---->" + statusCode);
                Log.d("SuperLogic", "onFailure   errorResponse---->" + responseString);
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
                // Edit success reaches the caller through the same parseResultCode path as the
                // phone check.
                responseInterface.onSuccess(parseResultCode(response));
            }
        });
    }


    /**
     * Returns null for a null response. Because optInt yields 0 when resCode is missing, a reply
     * without that key is treated as success. For example, resCode 1 with errCode "E01" gives a
     * bean with result code 1 and error code "E01"; resCode 0 leaves the error code unset.
     */
    private BaseBean parseAddShip(JSONObject response){
        if(response == null){
            return null;
        }
        BaseBean baseBean = new BaseBean();
        baseBean.setResultCode(response.optInt("resCode"));
        if(baseBean.getResultCode() == 0){
            // optString returns the text form of resData whether the server sent it as a nested
            // object or as a quoted JSON string, so parsing it again with new JSONObject works
            // either way.
            String data = response.optString("resData");
            if(StringUtils.isNotEmpty(data)){
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if(jsonObject != null){
                        // Reads the current user from the local database, overwrites companyId,
                        // companyName and shipMmsi, and saves it back. Keys missing from resData
                        // become empty strings through optString, which blanks those fields.
                        UserBean user = MyApplication.getIns().getUserDbUtil().queryUserInfo();
                        user.companyId = jsonObject.optString("companyId");
                        user.companyName = jsonObject.optString("companyName");
                        user.shipMmsi = jsonObject.optString("shipNo");
                        MyApplication.getIns().getUserDbUtil().saveUserInfo(user);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }else{
            baseBean.setErrorCode(response.optString("errCode"));
        }
        return baseBean;
    }

    /**
     * Same envelope handling as parseAddShip, but the payload fills a CheckNameBean rather than
     * the stored user.
     */
    private CheckNameBean checkShipName(JSONObject response){
        if(response == null){
            return null;
        }
        CheckNameBean checkNameBean = new CheckNameBean();
        checkNameBean.setResultCode(response.optInt("resCode"));
        if(checkNameBean.getResultCode() == 0){
            String data = response.optString("resData");
            if(StringUtils.isNotEmpty(data)){
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if(jsonObject != null){
                        // dbIsExist and webIsExist come back as ints, and optInt makes a missing
                        // key read as 0. A reply like {"dbIsExist":1,"webIsExist":0,"shipNo":"X"}
                        // sets the two flags to 1 and 0 and shipNo to "X".
                        checkNameBean.dbIsExist = jsonObject.optInt("dbIsExist");
                        checkNameBean.webIsExist = jsonObject.optInt("webIsExist");
                        checkNameBean.shipNo = jsonObject.optString("shipNo");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }else{
            checkNameBean.setErrorCode(response.optString("errCode"));
        }
        return checkNameBean;
    }

    /**
     * Fills one ShipInfo for the detail screen, mapping server keys onto differently named fields:
     * operator to contacter, tel to contactTel, weChatNo to chatNumb, shopName to baseCompany,
     * shipHandle to shipIdNumb, shipRegister to shipRegisterNumb, shipNo to shipMmsi and
     * freeStatus to freeStatue.
     */
    private ShipInfo parseShipInfo(JSONObject response){
        if(response == null){
            return null;
        }
        ShipInfo shipInfo = new ShipInfo();
        shipInfo.setResultCode(response.optInt("resCode"));
        if(shipInfo.getResultCode() == 0){
            String data = response.optString("resData");
            if(StringUtils.isNotEmpty(data)){
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if(jsonObject != null){
                        shipInfo.shipId = jsonObject.optString("shipId");
                        shipInfo.shipName = jsonObject.optString("shipName");
                        // shipType and transportType take the server's Txt variants, the display
                        // text, while shipTypeId and transportTypeId keep the raw codes. An edit
                        // form can show the text and post the code back.
                        shipInfo.shipType = jsonObject.optString("shipTypeTxt");
                        shipInfo.shipTypeId = jsonObject.optString("shipType");
                        shipInfo.transportType = jsonObject.optString("transportTypeTxt");
                        shipInfo.transportTypeId = jsonObject.optString("transportType");
                        shipInfo.start = jsonObject.optString("start");
                        shipInfo.end = jsonObject.optString("end");
                        shipInfo.freePalce = jsonObject.optString("freePalce");
                        shipInfo.freeTime = jsonObject.optString("freeTime");
                        shipInfo.contacter = jsonObject.optString("operator");
                        shipInfo.tonnage = jsonObject.optString("tonnage");
                        shipInfo.contactTel = jsonObject.optString("tel");
                        shipInfo.chatNumb = jsonObject.optString("weChatNo");
                        shipInfo.baseCompany = jsonObject.optString("shopName");
                        shipInfo.shipIdNumb = jsonObject.optString("shipHandle");
                        shipInfo.shipRegisterNumb = jsonObject.optString("shipRegister");
                        shipInfo.shipMmsi = jsonObject.optString("shipNo");
                        shipInfo.freeStatue = jsonObject.optString("freeStatus");

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }else{
            shipInfo.setErrorCode(response.optString("errCode"));
        }
        return shipInfo;
    }

    /**
     * Uses one ShipInfo as an envelope: totalNum holds resData's sum and ships holds one ShipInfo
     * per list entry. Failure and malformed-data handling match the other parsers.
     */
    private ShipInfo parseShipList(JSONObject response){
        if(response == null){
            return null;
        }
        ShipInfo shipInfo = new ShipInfo();
        shipInfo.setResultCode(response.optInt("resCode"));
        if(shipInfo.getResultCode() == 0){
            String data = response.optString("resData");
            if(StringUtils.isNotEmpty(data)){
                try {
                    JSONObject dataJsonObject = new JSONObject(data);
                    if(dataJsonObject != null){
                        // sum is stored as given and does not depend on how many items list holds.
                        // A reply with sum 25 and two list entries yields totalNum 25 and two
                        // ships.
                        shipInfo.setTotalNum(dataJsonObject.optInt("sum"));
                        JSONArray array = dataJsonObject.optJSONArray("list");
                        // If list is missing or not an array, ships is never assigned and keeps
                        // whatever value a new ShipInfo starts with.
                        if(array != null){
                            List<ShipInfo> list = new ArrayList<>();
                            for(int i=0;i<array.length();i++){
                                JSONObject jsonObject = array.optJSONObject(i);
                                // Entries that are not JSON objects are skipped, so ships can be
                                // shorter than the array. Each entry fills only eight summary
                                // fields.
                                if(jsonObject != null){
                                    ShipInfo sInfo = new ShipInfo();
                                    sInfo.shipId = jsonObject.optString("shipId");
                                    sInfo.shipName = jsonObject.optString("shipName");
                                    sInfo.start = jsonObject.optString("start");
                                    sInfo.end = jsonObject.optString("end");
                                    // Unlike parseShipInfo, the list reads plain shipType rather
                                    // than shipTypeTxt, so this field holds whatever the list
                                    // endpoint sends under that key.
                                    sInfo.shipType = jsonObject.optString("shipType");
                                    sInfo.freePalce = jsonObject.optString("freePalce");
                                    sInfo.freeTime = jsonObject.optString("freeTime");
                                    sInfo.tonnage = jsonObject.optString("tonnage");
                                    list.add(sInfo);
                                }
                            }
                            shipInfo.ships = list;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }else{
            shipInfo.setErrorCode(response.optString("errCode"));
        }
        return shipInfo;

    }
}
