/*
 * Wraps three shipping-server POST calls behind one shared instance and turns each JSON reply into
 * a LogisticsBean for the caller. Each public method builds RequestParams, posts them through
 * HttpUtils and hands an anonymous JsonHttpResponseHandler three callbacks. Both failure paths
 * forward the status code and the raw body to ResponseInterface.onFailed. The success path runs
 * the matching private parser and passes its bean, or null, to ResponseInterface.onSuccess. All
 * three parsers read resCode, treat 0 as success, reparse resData as an object and otherwise copy
 * errCode into the bean.
 */
package com.zenrorio.logic;

import android.util.Log;

import com.zenrorio.base.interf.ResponseInterface;
import com.zenrorio.model.LogisticsBean;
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
 * Holds no per-request state, so a single instance can serve every caller, and each request keeps
 * its own callback in its handler.
 */
public class EuropeanShipLogic extends SuperLogic {

    private static EuropeanShipLogic instance = null;

    /**
     * Synchronized so that two threads calling at once cannot both see null and create two
     * instances; later calls return the stored one.
     */
    public static synchronized EuropeanShipLogic getInstance() {
        if (instance == null) {
            instance = new EuropeanShipLogic();
        }

        return instance;
    }
    /**
     * Asynchronous: it returns before the reply arrives, and the result comes back only through
     * responseInterface.
     */
    public void mySupplyGoodsShip(String freightInfoId, final ResponseInterface responseInterface){
        RequestParams params = new RequestParams();
        params.put("freightInfoId", freightInfoId);
        // The anonymous handler captures responseInterface, which is why the parameter is final;
        // parsing runs inside the handler after the reply arrives.
        HttpUtils.post("https://www.shipping-app.example/Ship_Server/app/freightInfoShip/getFreightInfoShipList", params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String
                    responseString, Throwable throwable) {
                // This overload fires when the reply body is not a JSON object, so the caller gets
                // the body as a String; the overload below passes the parsed JSONObject instead.
                super.onFailure(statusCode, headers, responseString, throwable);Log.d("SuperLogic", "onFailure   statusCode---->" + statusCode);
                Log.d("SuperLogic", "onFailure   errorResponse---->" + responseString);
                responseInterface.onFailed(statusCode, responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable
                    throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);Log.d("SuperLogic", "onFailure   statusCode---->" + statusCode);
                Log.d("SuperLogic", "onFailure   errorResponse---->" + errorResponse);
                responseInterface.onFailed(statusCode, errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject
                    response) {
                super.onSuccess(statusCode, headers, response);Log.d("SuperLogic", "onSuccess   statusCode---->" + statusCode);
                Log.d("SuperLogic", "onSuccess   response---->" + response);
                // The parser returns null only when response is null, so onSuccess can receive
                // null and callers must check for it.
                responseInterface.onSuccess(parseMySupplyGoodsShip(response));
            }
        });

    }


    /**
     * begin and count page through the company list; for example begin 20 with count 10 asks for
     * the next ten entries after the first twenty.
     */
    public void baseCompnayList(int begin, int count, final ResponseInterface responseInterface) {
        RequestParams params = new RequestParams();
        params.put("begin", begin);
        params.put("count", count);
        // Sends an empty companyName on every call, so no caller can narrow the list by name
        // through this method.
        params.put("companyName", "");
        HttpUtils.post("https://www.shipping-app.example/Ship_Server/app/shopCompany/getShopCompanyList", params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String
                    responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);Log.d("SuperLogic", "onFailure   statusCode---->" + statusCode);
                Log.d("SuperLogic", "onFailure   errorResponse---->" + responseString);
                responseInterface.onFailed(statusCode, responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable
                    throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);Log.d("SuperLogic", "onFailure   statusCode---->" + statusCode);
                Log.d("SuperLogic", "onFailure   errorResponse---->" + errorResponse);
                responseInterface.onFailed(statusCode, errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject
                    response) {
                super.onSuccess(statusCode, headers, response);Log.d("SuperLogic", "onSuccess   statusCode---->" + statusCode);
                Log.d("SuperLogic", "onSuccess   response---->" + response);
                // parseBaseCompnay fills the page's entries and the total from sum, so a caller
                // can tell whether more pages remain.
                responseInterface.onSuccess(parseBaseCompnay(response));
            }
        } );
    }

    /**
     * Fetches one company by id and reports it through the same failure and success paths as the
     * list calls.
     */
    public void  baseCompnayDetail(String id,final ResponseInterface  responseInterface){
        RequestParams params = new RequestParams();
        params.put("id", id);
        HttpUtils.post("https://www.shipping-app.example/Ship_Server/app/shopCompany/getShopCompanyById", params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String
                    responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);Log.d("SuperLogic", "onFailure   statusCode---->" + statusCode);
                Log.d("SuperLogic", "onFailure   errorResponse---->" + responseString);
                responseInterface.onFailed(statusCode, responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable
                    throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);Log.d("SuperLogic", "onFailure   statusCode---->" + statusCode);
                Log.d("SuperLogic", "onFailure   errorResponse---->" + errorResponse);
                responseInterface.onFailed(statusCode, errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject
                    response) {
                super.onSuccess(statusCode, headers, response);Log.d("SuperLogic", "onSuccess   statusCode---->" + statusCode);
                Log.d("SuperLogic", "onSuccess   response---->" + response);
                responseInterface.onSuccess(parseBaseCompnayDetail(response));
            }
        });
    }


    /**
     * Copies one company object into a single bean with no child list; on any parse error the bean
     * keeps only its result code.
     */
    private LogisticsBean parseBaseCompnayDetail(JSONObject res) {
        if (res == null) {
            return null;
        } else {
            LogisticsBean logisticsBean = new LogisticsBean();
            // optInt returns 0 when resCode is missing or not a number, so a reply without resCode
            // is handled as a success.
            logisticsBean.setResultCode(res.optInt("resCode"));
            if (logisticsBean.getResultCode() == 0) {
                // optString turns a nested object into its JSON text, so the reparse below works
                // whether the server sends resData as an object or as a quoted string.
                String data = res.optString("resData");
                if (StringUtils.isNotEmpty(data)) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        if (jsonObject != null) {

                            logisticsBean.id = jsonObject.optString("id");
                            logisticsBean.companyName = jsonObject.optString("companyName");
                            logisticsBean.companyInfo = jsonObject.optString("companyDesc");
                            logisticsBean.logoImageUrl = jsonObject.optString("logoImg");
                            logisticsBean.contacter = jsonObject.optString("contacts");
                            logisticsBean.tel = jsonObject.optString("tel");
                            logisticsBean.address = jsonObject.optString("address");
                        }
                    } catch (JSONException e) {
                        // A malformed resData is only printed to the stack trace; the bean still
                        // goes back to the caller with resultCode 0 and empty fields.
                        e.printStackTrace();
                    }
                }
            } else {
                // On any non-zero resCode, only errCode is kept and resData is not read.
                logisticsBean.setErrorCode(res.optString("errCode"));
            }
            return logisticsBean;
        }
    }

    /**
     * Builds a parent bean whose logisticsBeans holds one child per company, with only id and
     * companyName set on each child.
     */
    private LogisticsBean parseBaseCompnay(JSONObject res) {
        if (res == null) {
            return null;
        } else {
            LogisticsBean logisticsBean = new LogisticsBean();
            logisticsBean.setResultCode(res.optInt("resCode"));
            if (logisticsBean.getResultCode() == 0) {
                String data = res.optString("resData");
                if (StringUtils.isNotEmpty(data)) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        if (jsonObject != null) {
                            // optInt gives 0 when sum is absent, so a caller cannot tell a missing
                            // total from an empty result set.
                            logisticsBean.setTotalNum(jsonObject.optInt("sum"));
                            // When list is missing or not an array, logisticsBeans is left unset
                            // rather than empty, so callers must allow for both.
                            JSONArray array = jsonObject.optJSONArray("list");
                            if (array != null) {
                                List<LogisticsBean> list = new ArrayList<LogisticsBean>();
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = array.optJSONObject(i);
                                    // Entries that are not JSON objects are skipped; for example a
                                    // list of [obj, 5, obj] yields two children, so list size can
                                    // be smaller than array length.
                                    if (object != null) {
                                        LogisticsBean acBean =
                                                new LogisticsBean();
                                        acBean.id = object.optString("id");
                                        acBean.companyName = object.optString("companyName");
                                        list.add(acBean);
                                    }
                                }
                                logisticsBean.logisticsBeans = list;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                logisticsBean.setErrorCode(res.optString("errCode"));
            }
            return logisticsBean;
        }
    }

    /**
     * Parses the ship list for one freight entry into a parent bean holding the total and one
     * child per ship.
     */
    private LogisticsBean parseMySupplyGoodsShip(JSONObject res) {
        if (res == null) {
            return null;
        } else {
            LogisticsBean logisticsBean = new LogisticsBean();
            logisticsBean.setResultCode(res.optInt("resCode"));
            if (logisticsBean.getResultCode() == 0) {
                String data = res.optString("resData");
                if (StringUtils.isNotEmpty(data)) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        if (jsonObject != null) {
                            logisticsBean.setTotalNum(jsonObject.optInt("sum"));
                            JSONArray array = jsonObject.optJSONArray("list");
                            if (array != null) {
                                List<LogisticsBean> list = new ArrayList<LogisticsBean>();
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = array.optJSONObject(i);
                                    if (object != null) {
                                        LogisticsBean acBean =
                                                new LogisticsBean();
                                        // freightInfoId is stored in companyId and shipName in
                                        // companyName, so screens reading those fields get ship
                                        // data here, not company data.
                                        acBean.companyId = object.optString("freightInfoId");
                                        acBean.companyName = object.optString("shipName");
                                        // startPlace and endPlace are both read from the same
                                        // freePalce key, so each child carries an identical value
                                        // in both fields.
                                        acBean.startPlace = object.optString("freePalce");
                                        acBean.endPlace  = object.optString("freePalce");
                                        acBean.loadingTime = object.optString("freeTime");
                                        acBean.contacter = object.optString("operator");
                                        acBean.tel = object.optString("tel");
                                        // optInt gives 0 when cooperationNum is missing or not
                                        // numeric, so zero can mean either no cooperation or no
                                        // data.
                                        acBean.cooperationCount = object.optInt("cooperationNum");
                                        list.add(acBean);
                                    }
                                }
                                logisticsBean.logisticsBeans = list;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                logisticsBean.setErrorCode(res.optString("errCode"));
            }
            // Returns the parent bean in every non-null case, whether resCode was zero or not, so
            // callers check getResultCode before reading the list.
            return logisticsBean;
        }
    }
}
