/*
 * Client for recruitment postings: a filtered paged list, a second paged list, add, update, delete
 * and lookup by id. Each is a form POST through HttpUtils.post with an inline
 * JsonHttpResponseHandler that logs the status and body. Failures go straight to
 * ResponseInterface.onFailed as either raw text or a JSON object. Successes are parsed before
 * onSuccess: both lists go through parseRecruitList, the lookup through parseRecruitInfo, and add,
 * update and delete through the inherited parseResultCode. A nonzero resCode still reaches the
 * caller through onSuccess inside the returned bean. The lookup also reads numeric ID fields that
 * match the int parameters editRecruit sends.
 */
package com.zenrorio.logic;

import android.util.Log;

import com.zenrorio.base.interf.ResponseInterface;
import com.zenrorio.model.CrewBean;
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

public class RecruitLogic extends SuperLogic {
    /**
     * Stays null until getInstance first runs and is never cleared.
     */
    private static RecruitLogic instance;

    /**
     * Locking the whole method means threads racing on the first call cannot each create their own
     * instance.
     */
    public synchronized static RecruitLogic getInstance() {
        if (instance == null) {
            instance = new RecruitLogic();
        }
        return instance;
    }

    /**
     * Fetches one page of postings. The three filter values are strings sent exactly as given, and
     * begin and count pass through untouched. getMyRecruitList posts the same keys as empty
     * strings to a different list endpoint.
     */
    public void recruitList(int begin, int count, String lv1, String lv2, String lv3,final ResponseInterface responseInterface) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("begin", begin);
        requestParams.put("count", count);
        requestParams.put("lv1", lv1);//船员类型ID
        requestParams.put("lv2", lv2);//工种级别ID
        requestParams.put("lv3", lv3);//工种ID
        HttpUtils.post("https://www.shipboard.example/Ship_Server/app/recruitment/queryList", requestParams, new JsonHttpResponseHandler() {
            // The library calls this overload when the failure body is text that is not JSON, and
            // the caller receives that string.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Log.d("SuperLogic", "onFailure   statusCode---->" + statusCode);
                Log.d("SuperLogic", "onFailure   errorResponse---->" + responseString);
                responseInterface.onFailed(statusCode, responseString);
            }

            // Chosen when the error body parses as a JSON object; errorResponse may be null when
            // no body came back, and it is forwarded unchanged.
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
                // The caller receives the container CrewBean, whose crewBeans holds this page and
                // totalNum the server's sum. It is null only for a null body.
                responseInterface.onSuccess(parseRecruitList(response));
            }
        });
    }

    /**
     * Creates a posting. Several parameters go under different server keys: jobNameId as lv3,
     * transportId as trafficType, crewTypeId and crewLevelId as lv1 and lv2, shipTypeId as
     * shipType, and shipBelong as belong. The contact number goes under tel, the key
     * parseRecruitInfo reads back.
     */
    public void addRecruit(int jobNameId, String shipName, String shipBelong, String workTime, String shopName, int transportId, int crewTypeId, int crewLevelId, int shipTypeId, String tonnage, String money, String name, String tel ,final ResponseInterface responseInterface){
        RequestParams requestParams = new RequestParams();
        requestParams.put("lv3" , jobNameId);
        requestParams.put("shipName" , shipName);
        requestParams.put("belong" , shipBelong);
        requestParams.put("workTime" , workTime);
        requestParams.put("shopName" , shopName);
        requestParams.put("trafficType" , transportId);
        requestParams.put("lv1" , crewTypeId);
        requestParams.put("lv2" , crewLevelId);
        requestParams.put("shipType" , shipTypeId);
        requestParams.put("tonnage" , tonnage);
        requestParams.put("money" , money);
        requestParams.put("name" , name);
        requestParams.put("tel" , tel);
        HttpUtils.post("https://www.shipboard.example/Ship_Server/app/recruitment/add" , requestParams , new JsonHttpResponseHandler() {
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
                // Only the outcome of the create is reported, through the inherited
                // parseResultCode. A rejected create still arrives through onSuccess with a
                // nonzero code.
                responseInterface.onSuccess(parseResultCode(response));
            }
        });
    }

    /**
     * The id is sent as a String here, while editRecruit sends an int under the same id key.
     */
    public void getRecruitDetail(String id , final ResponseInterface responseInterface){
        RequestParams requestParams = new RequestParams();
        requestParams.put("id" , id);
        HttpUtils.post("https://www.shipboard.example/Ship_Server/app/recruitment/queryById" , requestParams , new JsonHttpResponseHandler() {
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
                // Parsed into a single CrewBean that includes the numeric IDs editRecruit needs.
                responseInterface.onSuccess(parseRecruitInfo(response));
            }
        });
    }

    /**
     * Pages through a second list endpoint with lv1, lv2 and lv3 sent as empty strings, so no
     * filter values are sent from here. The reply has the same shape as recruitList's and goes
     * through the same parser.
     */
    public void getMyRecruitList(int begin , int count ,final ResponseInterface responseInterface){
        RequestParams requestParams = new RequestParams();
        requestParams.put("begin" , begin);
        requestParams.put("count" , count);
        requestParams.put("lv1" , "");
        requestParams.put("lv2" , "");
        requestParams.put("lv3" , "");
        HttpUtils.post("https://www.shipboard.example/Ship_Server/app/recruitment/ownerList" , requestParams , new JsonHttpResponseHandler() {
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
                // The same container bean as recruitList, so both lists can share handling on the
                // caller's side.
                responseInterface.onSuccess(parseRecruitList(response));
            }
        });
    }

    /**
     * Sends the same keys as addRecruit plus the posting's id, so a key renamed in one of the two
     * methods has to be renamed in the other as well. The reply yields only a result code.
     */
    public void editRecruit(int id , int jobNameId, String shipName, String shipBelong, String workTime, String shopName, int transportId, int crewTypeId, int crewLevelId, int shipTypeId, String tonnage, String money, String name, String tel ,final ResponseInterface responseInterface){
        RequestParams requestParams = new RequestParams();
        requestParams.put("id" , id);
        requestParams.put("lv3" , jobNameId);
        requestParams.put("shipName" , shipName);
        requestParams.put("belong" , shipBelong);
        requestParams.put("workTime" , workTime);
        requestParams.put("shopName" , shopName);
        requestParams.put("trafficType" , transportId);
        requestParams.put("lv1" , crewTypeId);
        requestParams.put("lv2" , crewLevelId);
        requestParams.put("shipType" , shipTypeId);
        requestParams.put("tonnage" , tonnage);
        requestParams.put("money" , money);
        requestParams.put("name" , name);
        requestParams.put("tel" , tel);
        HttpUtils.post("https://www.shipboard.example/Ship_Server/app/recruitment/update" , requestParams , new JsonHttpResponseHandler() {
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
     * ids is sent unchanged as a single value under the ids key, and nothing here splits or
     * validates it.
     */
    public void deleteRecruit(String ids , final ResponseInterface responseInterface){
        RequestParams requestParams = new RequestParams();
        requestParams.put("ids" , ids);
        HttpUtils.post("https://www.shipboard.example/Ship_Server/app/recruitment/delete" , requestParams , new JsonHttpResponseHandler() {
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
                // The outcome comes back as a result code, with a failed delete still delivered
                // through onSuccess.
                responseInterface.onSuccess(parseResultCode(response));
            }
        });
    }

    /**
     * Turns a detail reply into one CrewBean. It returns null only for a null body. Otherwise the
     * bean always has the result code and either the fields or the errCode text.
     */
    private CrewBean parseRecruitInfo(JSONObject jsonObject) {
        CrewBean resObj;
        if (jsonObject == null) {
            resObj = null;
        } else {
            resObj = new CrewBean();
            // optInt yields 0 when resCode is absent or not numeric, which counts as success here,
            // unlike parseRecruitList.
            int responseCode = jsonObject.optInt("resCode");
            resObj.setResultCode(responseCode);
            if (resObj.getResultCode() == 0) {
                // resData is re-parsed from its text form, which copes with both an embedded
                // object and a JSON-encoded string. Empty or absent data leaves only the result
                // code on the bean.
                String resData = jsonObject.optString("resData");
                if (StringUtils.isNotEmpty(resData)) {
                    try {
                        JSONObject data = new JSONObject(resData);
                        if (data != null) {
                            resObj.id = data.optString("id");
                            resObj.shipName = data.optString("shipName");
                            resObj.crewJobName = data.optString("lv3");
                            resObj.belong = data.optString("belong");
                            resObj.workTime = data.optString("workTime");
                            // Detail replies store shopName in baseCompany, whereas
                            // parseRecruitList keeps it in shopName, so callers read different
                            // fields depending on the source.
                            resObj.baseCompany = data.optString("shopName");
                            resObj.trafficType = data.optString("trafficType");
                            resObj.crewType = data.optString("lv1");
                            resObj.crewLevel = data.optString("lv2");
                            resObj.shipType = data.optString("shipType");
                            resObj.tonnage = data.optString("tonnage");
                            resObj.money = data.optString("money");
                            resObj.name = data.optString("name");
                            // tel matches the key that addRecruit and editRecruit send; the
                            // application detail parser reads phone instead.
                            resObj.tel = data.optString("tel");
                            // The numeric IDs come from separate keys ending in Id, while the same
                            // names without Id are read as text above. optInt gives 0 for a
                            // missing key, so a reply without lv3Id yields jobNameId 0, which
                            // editRecruit would then send back as lv3.
                            resObj.jobNameId = data.optInt("lv3Id");
                            resObj.transportId = data.optInt("trafficTypeId");
                            resObj.crewTypeId = data.optInt("lv1Id");
                            resObj.crewLevelId = data.optInt("lv2Id");
                            resObj.shipTypeId = data.optInt("shipTypeId");
                        }
                    } catch (JSONException e) {
                        // Only the JSONObject constructor can throw here, before any field is set,
                        // so the bean is returned with just its result code.
                        e.printStackTrace();
                    }

                }
            } else {
                // The error code is kept as text; an absent errCode becomes an empty string.
                resObj.setErrorCode(jsonObject.optString("errCode"));
            }
        }
        return resObj;
    }


    /**
     * Builds a container CrewBean holding totalNum and a list of summary CrewBeans, one per JSON
     * object in list. It returns null only for a null body.
     */
    private CrewBean parseRecruitList(JSONObject jsonObject) {
        CrewBean resObj;
        if (jsonObject == null) {
            resObj = null;
        } else {
            resObj = new CrewBean();
            String responseCode = jsonObject.optString("resCode");
            // resCode is parsed from its text: "0" gives success, while an absent key gives an
            // empty string, and Integer.parseInt then throws NumberFormatException, which nothing
            // in this method catches.
            resObj.setResultCode(Integer.parseInt(responseCode));
            if (resObj.getResultCode() == 0) {
                String resData = jsonObject.optString("resData");
                if (StringUtils.isNotEmpty(resData)) {
                    try {
                        JSONObject data = new JSONObject(resData);
                        if (data != null) {
                            // sum is copied as sent, independent of how many items arrive. For
                            // example, a reply with sum 37 and ten list objects gives totalNum 37
                            // and ten beans. A missing sum gives 0.
                            resObj.setTotalNum(data.optInt("sum"));
                            JSONArray resArray = data.optJSONArray("list");
                            if (resArray != null) {
                                List<CrewBean> beans = new ArrayList<>();
                                for (int i = 0; i < resArray.length(); i++) {
                                    JSONObject obj = resArray.optJSONObject(i);
                                    // Entries that are not JSON objects are skipped, so crewBeans
                                    // can be shorter than the JSON array.
                                    if (obj != null) {
                                        CrewBean newBean = new CrewBean();
                                        newBean.id = obj.optString("id");
                                        newBean.crewJobName = obj.optString("lv3");
                                        newBean.trafficType = obj.optString("trafficType");
                                        newBean.money = obj.optString("money");
                                        // List items keep shopName in shopName, not in baseCompany
                                        // as the detail parser does.
                                        newBean.shopName = obj.optString("shopName");
                                        newBean.shipType = obj.optString("shipType");
                                        newBean.createDate = obj.optString("createDate");
                                        beans.add(newBean);
                                    }
                                }
                                // crewBeans is replaced only when list is present; otherwise it
                                // keeps whatever a new CrewBean starts with.
                                resObj.crewBeans = beans;
                            }
                        }
                    } catch (JSONException e) {
                        // A malformed resData text is only printed, and the container is returned
                        // with its result code but no total or list.
                        e.printStackTrace();
                    }
                }
            } else {
                // Copies errCode as text, or an empty string when it is absent.
                resObj.setErrorCode(jsonObject.optString("errCode"));
            }

        }
        return resObj;
    }
}
