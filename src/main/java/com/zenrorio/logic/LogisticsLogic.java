/*
 * Sends three kinds of form POST through HttpUtils.post: a paged list of logistics companies, a
 * job-application submission carrying an ID image, and a lookup of one application by id. Each
 * request gets its own inline JsonHttpResponseHandler, which logs the status and body. The handler
 * passes failures to the caller's ResponseInterface.onFailed unchanged, and on success first turns
 * the JSON body into a model object and then calls onSuccess. The parsers share one shape: read
 * resCode, treat 0 as success and unpack resData, otherwise copy errCode into the bean. Apart from
 * the lazily created instance nothing is kept between calls, so results reach the caller only
 * through the callbacks.
 */
package com.zenrorio.logic;

import android.util.Log;

import com.zenrorio.base.interf.ResponseInterface;
import com.zenrorio.model.CrewBean;
import com.zenrorio.model.LogisticsBean;
import com.zenrorio.utils.StringUtils;
import com.zenrorio.utils.http.HttpUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogisticsLogic extends SuperLogic {
    /**
     * Stays null until the first getInstance call and is never reset afterwards.
     */
    private static LogisticsLogic instance;
    /**
     * synchronized makes the null check and the creation one step, so threads racing on the first
     * call all receive the same object rather than each building their own.
     */
    public synchronized  static LogisticsLogic getInstance(){
        if(instance == null){
            instance = new LogisticsLogic();
        }
        return instance;
    }
    /**
     * Requests one page of logistics companies, passing begin and count through as given.
     * companyName is sent as an empty string on every call, so no name value reaches the server
     * from here.
     */
    public void logisticsList(int begin , int count , final ResponseInterface responseInterface){
        RequestParams requestParams = new RequestParams();
        requestParams.put("begin" , begin);
        requestParams.put("count" , count);
        requestParams.put("companyName" , "");
        HttpUtils.post("https://www.shipboard.example/Ship_Server/app/logisticsCompany/getLogisticsCompanyList" , requestParams , new JsonHttpResponseHandler() {
            // The library uses this overload when the error body is text that does not parse as
            // JSON, so the caller receives that raw string.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Log.d("SuperLogic", "onFailure   statusCode---->" + statusCode);
                Log.d("SuperLogic", "onFailure   errorResponse---->" + responseString);
                // The caller gets a String from this overload and a JSONObject from the other, so
                // its onFailed has to cope with both.
                responseInterface.onFailed(statusCode, responseString);
            }

            // Used when the error body parses as a JSON object; errorResponse can be null when no
            // body arrived, and it is forwarded as is.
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
                // The body is parsed before the callback, so the caller receives a LogisticsBean,
                // or null for a null body. A reply with a nonzero resCode still arrives here
                // through onSuccess, not onFailed, so the caller must check the result code.
                responseInterface.onSuccess(parseLogisticsList(response));
            }
        });
    }

    /**
     * Several server keys differ from the parameter names: transportType is sent as trafficType,
     * lv1Id to lv3Id as lv1 to lv3, and shipTypeId as shipType. The image goes as a file part
     * under the image key.
     */
    public void addApplication(File idImg,String name,String phone,String idNo,String workDesc,int transportType,int lv1Id,int lv2Id,int lv3Id,int shipTypeId,String tonnage,String workTime,String money,final ResponseInterface responseInterface){
        RequestParams requestParams = new RequestParams();
        // RequestParams.put throws FileNotFoundException when the file cannot be read. The
        // exception is only printed, so the request is still sent, just without the image part.
        try {
            requestParams.put("image", idImg);
        }catch (FileNotFoundException e){
            e.printStackTrace();
        }
        requestParams.put("name" , name);
        requestParams.put("phone" , phone);
        requestParams.put("idNo" , idNo);
        requestParams.put("workDesc" , workDesc);
        requestParams.put("trafficType" , transportType);
        requestParams.put("lv1" , lv1Id);
        requestParams.put("lv2" , lv2Id);
        requestParams.put("lv3" , lv3Id);
        requestParams.put("shipType" , shipTypeId);
        requestParams.put("tonnage" , tonnage);
        requestParams.put("money" , money);
        requestParams.put("workTime" , workTime);
        HttpUtils.post("https://www.shipboard.example/Ship_Server/app/jobwanted/add" , requestParams , new JsonHttpResponseHandler() {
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
                // A submission reports only its outcome, so the reply goes through
                // parseResultCode, which SuperLogic provides, rather than a bean parser.
                responseInterface.onSuccess(parseResultCode(response));
            }
        });
    }

    /**
     * The caller receives the CrewBean built by parseApplicationInfo, or null for a null body.
     */
    public void getApplicationDetail(String id,final ResponseInterface responseInterface){
        RequestParams requestParams = new RequestParams();
        requestParams.put("id" ,id);
        HttpUtils.post("https://www.shipboard.example/Ship_Server/app/jobwanted/queryById" , requestParams , new JsonHttpResponseHandler() {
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
                responseInterface.onSuccess(parseApplicationInfo(response));
            }
        });
    }

    /**
     * Builds a CrewBean from a detail reply. It returns null only for a null body. Otherwise the
     * bean always carries the result code, plus either the unpacked fields or the errCode text.
     */
    private CrewBean parseApplicationInfo(JSONObject jsonObject){
        CrewBean resObj;
        if (jsonObject == null) {
            resObj = null;
        } else {
            resObj = new CrewBean();
            // optInt returns 0 when resCode is missing or not a number, so such a body takes the
            // success branch.
            int responseCode = jsonObject.optInt("resCode");
            resObj.setResultCode(responseCode);
            if (resObj.getResultCode() == 0) {
                // resData is read as text and parsed again. optString turns a nested object into
                // its JSON text, so this works whether resData is an object or a JSON-encoded
                // string. An empty or absent resData leaves only the result code set.
                String resData = jsonObject.optString("resData");
                if (StringUtils.isNotEmpty(resData)) {
                    try {
                        JSONObject data = new JSONObject(resData);
                        if (data != null) {
                            resObj.id = data.optString("id");
                            resObj.shipName = data.optString("shipName");
                            // lv1, lv2 and lv3 are read as strings into crewType, crewLevel and
                            // crewJobName, and shopName fills baseCompany. addApplication sends
                            // the same lv keys as int IDs.
                            resObj.crewJobName = data.optString("lv3");
                            resObj.belong = data.optString("belong");
                            resObj.workTime = data.optString("workTime");
                            resObj.baseCompany = data.optString("shopName");
                            resObj.trafficType = data.optString("trafficType");
                            resObj.crewType = data.optString("lv1");
                            resObj.crewLevel = data.optString("lv2");
                            resObj.shipType = data.optString("shipType");
                            resObj.tonnage = data.optString("tonnage");
                            resObj.money = data.optString("money");
                            resObj.name = data.optString("name");
                            // The phone key here matches what addApplication sends, while the
                            // recruitment detail parser reads tel instead.
                            resObj.tel = data.optString("phone");
                            resObj.workDesc = data.optString("workDesc");
                            resObj.idNo = data.optString("idNo");
                            resObj.photo = data.optString("photo");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            } else {
                // optString gives an empty string when errCode is absent.
                resObj.setErrorCode(jsonObject.optString("errCode"));
            }
        }
        return resObj;
    }

    /**
     * Builds a container LogisticsBean with totalNum and a list of per-company beans. It returns
     * null only for a null body.
     */
    private LogisticsBean parseLogisticsList(JSONObject jsonObject) {
        LogisticsBean resObj;
        if (jsonObject == null) {
            resObj = null;
        } else {
            resObj = new LogisticsBean();
            // The result code is parsed from text here. When resCode is absent, optString yields
            // an empty string and Integer.parseInt throws NumberFormatException, which is not
            // caught in this method.
            String responseCode = jsonObject.optString("resCode");
            resObj.setResultCode(Integer.parseInt(responseCode));
            if (resObj.getResultCode() == 0) {
                String resData = jsonObject.optString("resData");
                if (StringUtils.isNotEmpty(resData)) {
                    try {
                        JSONObject data = new JSONObject(resData);
                        if (data != null) {
                            resObj.setTotalNum(data.optInt("sum"));
                            // A missing list leaves logisticsBeans as LogisticsBean initialises
                            // it. Example: sum 12 and list
                            // [{"id":"3","companyName":"A","name":"B"}, 7] give totalNum 12 and
                            // one bean (companyId "3", companyName "A", goodsName "B"), because
                            // the non-object entry 7 is skipped.
                            JSONArray resArray = data.optJSONArray("list");
                            if (resArray != null) {
                                List<LogisticsBean> beans = new ArrayList<>();
                                for (int i = 0; i < resArray.length(); i++) {
                                    JSONObject obj = resArray.optJSONObject(i);
                                    if (obj != null) {
                                        LogisticsBean newBean = new LogisticsBean();
                                        newBean.companyId = obj.optString("id");
                                        newBean.companyName = obj.optString("companyName");
                                        // The item's name key is stored as goodsName, not as the
                                        // company name.
                                        newBean.goodsName = obj.optString("name");
                                        beans.add(newBean);
                                    }
                                }
                                resObj.logisticsBeans = beans;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                resObj.setErrorCode(jsonObject.optString("errCode"));
            }

        }
        return resObj;
    }


}
