/*
 * Lazily created singleton that sends job-seeker requests as POSTs through HttpUtils and reports
 * each outcome to a ResponseInterface: a paged list, add, edit, detail by id, and the caller's own
 * entry. Every request builds loopj RequestParams and passes an anonymous JsonHttpResponseHandler.
 * Its two failure overloads log and forward the status code with either the raw string or the JSON
 * error body. Its onSuccess hands the JSON object to a parser. The private parsers read resCode;
 * when it is 0 they decode resData into CrewBean fields, otherwise they copy errCode onto the
 * bean.
 */
package com.zenrorio.logic;

import android.util.Log;

import com.zenrorio.base.interf.ResponseInterface;
import com.zenrorio.model.CrewBean;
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

/**
 * 招聘求职逻辑
 */
public class ApplicationLogic extends SuperLogic{

    /**
     * Shared instance; stays null until the first getInstance call and is only assigned there, so
     * it is never replaced afterwards.
     */
    private static ApplicationLogic instance;

    /**
     * Synchronized so two threads arriving together cannot both see null and build separate
     * instances; every later call returns the same object.
     */
    public static synchronized ApplicationLogic getInstance() {

        if (instance == null) {
            instance = new ApplicationLogic();
        }
        return instance;
    }

    /**
     * 获取求职列表信息
     * @param begin
     * @param count
     * @param crewType
     * @param level
     * @param job
     * @param responseInterface
     */
    public void applicationList(int begin, int count, String crewType, String level, String job, final ResponseInterface responseInterface) {

        // begin and count go out as numbers, and the three filter strings go out as lv1, lv2 and
        // lv3, the keys that parseApplicationList later reads back as crewType and crewJobName.
        // getMyApplication shows a minimal call of this shape: begin 0, count 1 and empty filter
        // strings.
        RequestParams params = new RequestParams();
        params.put("begin", begin);
        params.put("count", count);
        params.put("lv1", crewType);
        params.put("lv2", level);
        params.put("lv3", job);

        HttpUtils.post("https://www.app-server.example/Ship_Server/app/jobwanted/queryList", params, new JsonHttpResponseHandler() {

            // The loopj handler calls this overload when the failure body is not a JSON object, so
            // onFailed receives a String here while the overload below passes a JSONObject;
            // callers must check the type of errorResponse before using it.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Log.d("SuperLogic", "onFailure   statusCode---->" + statusCode);
                Log.d("SuperLogic", "onFailure   errorResponse---->" + responseString);
                responseInterface.onFailed(statusCode, responseString);
            }

            // Reached when the error body parsed as a JSON object; the status code is forwarded
            // unchanged together with that object.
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
                // parseApplicationList returns null only when response is null; otherwise it
                // returns a CrewBean whose resultCode tells success from a server-side error.
                responseInterface.onSuccess(parseApplicationList(response));
            }
        });
    }

    /**
     * 发布求职信息
     * @param file
     * @param name
     * @param phone
     * @param idNo
     * @param workDesc
     * @param transportType
     * @param crewType
     * @param level
     * @param job
     * @param shipType
     * @param tonnage
     * @param workTime
     */
    public void addApplication(File file, String name, String phone, String idNo, String workDesc,
                                int transportType, int crewType, int level, int job, int shipType,
                                String tonnage, String workTime, String money, final ResponseInterface responseInterface) {

        // The image file is attached first. A missing or unreadable file makes loopj throw
        // FileNotFoundException, which is printed and swallowed, so the request still goes out
        // with the text fields and no image part.
        RequestParams params = new RequestParams();
        try {
            params.put("image", file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // name, phone and idNo are the values the parsers later read back into name, tel and idNo.
        params.put("name", name);
        params.put("phone", phone);
        params.put("idNo", idNo);
        params.put("workDesc", workDesc);
        // transportType is sent under the trafficType key. The classification values are numeric
        // ids here (lv1, lv2, lv3, shipType), matching the lv1Id, lv2Id, lv3Id and shipTypeId
        // fields the parsers return, not the display names.
        params.put("trafficType", transportType);
        params.put("lv1", crewType);
        params.put("lv2", level);
        params.put("lv3", job);
        params.put("shipType", shipType);
        // tonnage, money and workTime are passed through as strings with no checking.
        params.put("tonnage", tonnage);
        params.put("money", money);
        params.put("workTime", workTime);

        HttpUtils.post("https://www.app-server.example/Ship_Server/app/jobwanted/add", params, new JsonHttpResponseHandler() {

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
                // The add reply is reduced by parseResultCode instead of being parsed into a
                // CrewBean, so onSuccess gets whatever that method builds.
                responseInterface.onSuccess(parseResultCode(response));
            }
        });
    }

    /**
     * 求职信息编辑提交
     * @param id
     * @param file
     * @param photo
     * @param name
     * @param phone
     * @param idNo
     * @param workDesc
     * @param transportType
     * @param crewType
     * @param level
     * @param job
     * @param shipType
     * @param tonnage
     * @param workTime
     * @param responseInterface
     */
    public void editApplication(int id, File file, String photo, String name, String phone,
                           String idNo, String workDesc, int transportType, int crewType, int level, int job, int shipType,
                           String tonnage, String workTime, String money, final ResponseInterface responseInterface) {

        // Carries the same fields as addApplication, plus id, which names the entry to update, and
        // photo.
        RequestParams params = new RequestParams();
        params.put("id", id);
        // Unlike addApplication, a failed attach is replaced by an empty image value, so the image
        // key is still sent when the file cannot be read.
        try {
            params.put("image", file);
        } catch (FileNotFoundException e) {
            params.put("image", "");
            e.printStackTrace();
        }
        // photo travels separately from image; a caller can send back the photo string that
        // parseApplicationInfo read for the entry being edited.
        params.put("photo", photo);
        params.put("name", name);
        params.put("phone", phone);
        params.put("idNo", idNo);
        params.put("workDesc", workDesc);
        // Same key mapping as addApplication: transportType under trafficType, and numeric ids
        // under lv1, lv2, lv3 and shipType.
        params.put("trafficType", transportType);
        params.put("lv1", crewType);
        params.put("lv2", level);
        params.put("lv3", job);
        params.put("shipType", shipType);
        params.put("tonnage", tonnage);
        params.put("money", money);
        params.put("workTime", workTime);
        HttpUtils.post("https://www.app-server.example/Ship_Server/app/jobwanted/update", params, new JsonHttpResponseHandler() {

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
                // As with the add call, the reply goes through parseResultCode.
                responseInterface.onSuccess(parseResultCode(response));
            }
        });
    }

    /**
     * 请求求职详情信息
     */
    public void getApplicationDetail(String id, final ResponseInterface responseInterface) {

        // The detail lookup takes the id as a String, the type CrewBean.id gets from every parser,
        // so a list row's id can be passed straight in; editApplication instead takes an int.
        RequestParams params = new RequestParams();
        params.put("id", id);

        HttpUtils.post("https://www.app-server.example/Ship_Server/app/jobwanted/queryById", params, new JsonHttpResponseHandler() {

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
                // parseApplicationInfo puts the entry's fields on the returned bean itself, not in
                // its crewBeans list.
                responseInterface.onSuccess(parseApplicationInfo(response));
            }
        });
    }

    /**
     * 获取我的求职信息
     * @param responseInterface
     */
    public void getMyApplication(final ResponseInterface responseInterface) {

        // Fixed paging of begin 0 and count 1 with empty filters asks ownerList for a single
        // entry, the caller's own posting.
        RequestParams params = new RequestParams();
        params.put("begin", 0);
        params.put("count", 1);
        params.put("lv1", "");
        params.put("lv2", "");
        params.put("lv3", "");

        HttpUtils.post("https://www.app-server.example/Ship_Server/app/jobwanted/ownerList", params, new JsonHttpResponseHandler() {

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
                // The result has the list shape, so the caller's entry, if any, sits in crewBeans
                // rather than on the top-level bean.
                responseInterface.onSuccess(parseMyApplicationList(response));
            }
        });
    }

    /**
     * Turns an ownerList reply into a CrewBean holding totalNum and a crewBeans list, each row
     * carrying the same full field set as the detail parser. resCode is read with optString and
     * Integer.parseInt, so a missing or non-numeric resCode throws NumberFormatException out of
     * the method instead of counting as 0.
     */
    private CrewBean parseMyApplicationList(JSONObject response) {
        if(response == null){
            return null;
        }
        CrewBean crewBean =new CrewBean();
        int resultCode = Integer.parseInt(response.optString("resCode"));
        crewBean.setResultCode(resultCode);
        // 0 is success; any other code skips the data and copies errCode onto the bean instead.
        if(crewBean.getResultCode() == 0){
            // optString returns a nested object's text form as well as a plain string, so resData
            // is re-parsed with new JSONObject either way; an empty value leaves the bean with
            // only its resultCode.
            String crewJson = response.optString("resData");
            if(StringUtils.isNotEmpty(crewJson)){
                try {
                    JSONObject jsonobject = new JSONObject(crewJson);
                    if(jsonobject != null){
                        // sum becomes totalNum, defaulting to 0 when absent; without a list array,
                        // crewBeans stays unset.
                        crewBean.setTotalNum(jsonobject.optInt("sum"));
                        JSONArray jsonarray = jsonobject.optJSONArray("list");
                        if(jsonarray != null){
                            List<CrewBean> crewBeans =new ArrayList<CrewBean>();
                            // Items that are not JSON objects are skipped, so the list can be
                            // shorter than the array: three items with one string among them give
                            // two beans.
                            for(int i=0;i<jsonarray.length();i++){
                                JSONObject jobject =jsonarray.optJSONObject(i);
                                if(jobject != null){
                                    CrewBean cbean =new CrewBean();
                                    // Each row maps the display names (lv1, lv2, lv3, shipType,
                                    // trafficType) and their numeric ids (lv1Id and so on, 0 when
                                    // absent). The keys shopName and phone land in baseCompany and
                                    // tel.
                                    cbean.id =jobject.optString("id");
                                    cbean.shipName =jobject.optString("shipName");
                                    cbean.crewJobName =jobject.optString("lv3");
                                    cbean.belong =jobject.optString("belong");
                                    cbean.workTime =jobject.optString("workTime");
                                    cbean.baseCompany =jobject.optString("shopName");
                                    cbean.trafficType =jobject.optString("trafficType");
                                    cbean.crewType =jobject.optString("lv1");
                                    cbean.crewLevel =jobject.optString("lv2");
                                    cbean.shipType =jobject.optString("shipType");
                                    cbean.tonnage =jobject.optString("tonnage");
                                    cbean.money = jobject.optString("money");
                                    cbean.name = jobject.optString("name");
                                    cbean.tel = jobject.optString("phone");
                                    cbean.workDesc = jobject.optString("workDesc");
                                    cbean.idNo = jobject.optString("idNo");
                                    cbean.photo = jobject.optString("photo");
                                    cbean.jobNameId = jobject.optInt("lv3Id");
                                    cbean.transportId = jobject.optInt("trafficTypeId");
                                    cbean.crewTypeId = jobject.optInt("lv1Id");
                                    cbean.crewLevelId = jobject.optInt("lv2Id");
                                    cbean.shipTypeId = jobject.optInt("shipTypeId");

                                    crewBeans.add(cbean);
                                }
                            }
                            crewBean.crewBeans = crewBeans;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }else{
            crewBean.setErrorCode(response.optString("errCode"));
        }
        return crewBean;
    }

    /**
     * 获取求职详情
     * @param response
     * @return
     */
    private CrewBean parseApplicationInfo(JSONObject response) {
        if(response == null){
            return null;
        }
        CrewBean crewBean =new CrewBean();
        // Unlike the two list parsers, this reads resCode with optInt. A missing or non-numeric
        // code becomes 0 and counts as success, and a numeric string such as "0" is coerced.
        int resultCode = response.optInt("resCode");
        crewBean.setResultCode(resultCode);
        if(crewBean.getResultCode() == 0){
            String crewJson = response.optString("resData");
            if(StringUtils.isNotEmpty(crewJson)){
                try {
                    // resData holds a single entry, so its fields go onto the returned bean
                    // itself. The key mapping matches parseMyApplicationList, including the
                    // numeric ids that editApplication sends.
                    JSONObject jobject = new JSONObject(crewJson);
                    if(jobject != null){
                        crewBean.id =jobject.optString("id");
                        crewBean.shipName =jobject.optString("shipName");
                        crewBean.crewJobName =jobject.optString("lv3");
                        crewBean.belong =jobject.optString("belong");
                        crewBean.workTime =jobject.optString("workTime");
                        crewBean.baseCompany =jobject.optString("shopName");
                        crewBean.trafficType =jobject.optString("trafficType");
                        crewBean.crewType =jobject.optString("lv1");
                        crewBean.crewLevel =jobject.optString("lv2");
                        crewBean.shipType =jobject.optString("shipType");
                        crewBean.tonnage =jobject.optString("tonnage");
                        crewBean.money = jobject.optString("money");
                        crewBean.name = jobject.optString("name");
                        crewBean.tel = jobject.optString("phone");
                        crewBean.workDesc = jobject.optString("workDesc");
                        crewBean.idNo = jobject.optString("idNo");
                        crewBean.photo = jobject.optString("photo");
                        crewBean.jobNameId = jobject.optInt("lv3Id");
                        crewBean.transportId = jobject.optInt("trafficTypeId");
                        crewBean.crewTypeId = jobject.optInt("lv1Id");
                        crewBean.crewLevelId = jobject.optInt("lv2Id");
                        crewBean.shipTypeId = jobject.optInt("shipTypeId");
                    }
                } catch (JSONException e) {
                    // Malformed resData is printed and leaves a bean whose resultCode is 0 but
                    // with no entry fields set.
                    e.printStackTrace();
                }
            }
        }else{
            // Non-zero codes keep only errCode; none of the entry fields are filled.
            crewBean.setErrorCode(response.optString("errCode"));
        }
        return crewBean;
    }

    /**
     * Parses the public list reply with the same resCode handling as parseMyApplicationList,
     * including the NumberFormatException on a missing code. Each row carries only id, photo,
     * name, lv1, lv3, money, createDate and shipType, with no numeric ids, so a full record needs
     * getApplicationDetail with the row's id.
     */
    private CrewBean parseApplicationList(JSONObject response) {
        if(response == null){
            return null;
        }
        CrewBean crewBean =new CrewBean();
        int resultCode = Integer.parseInt(response.optString("resCode"));
        crewBean.setResultCode(resultCode);
        if(crewBean.getResultCode() == 0){
            String crewJson = response.optString("resData");
            if(StringUtils.isNotEmpty(crewJson)){
                try {
                    JSONObject jsonobject = new JSONObject(crewJson);
                    if(jsonobject != null){
                        // sum becomes totalNum, 0 when absent; a missing list array leaves
                        // crewBeans unset.
                        crewBean.setTotalNum(jsonobject.optInt("sum"));
                        JSONArray jsonarray = jsonobject.optJSONArray("list");
                        if(jsonarray != null){
                            List<CrewBean> crewBeans =new ArrayList<CrewBean>();
                            // Non-object items are skipped, as in the own-entry parser.
                            for(int i=0;i<jsonarray.length();i++){
                                JSONObject jobject =jsonarray.optJSONObject(i);
                                if(jobject != null){
                                    CrewBean cbean =new CrewBean();
                                    cbean.id =jobject.optString("id");
                                    cbean.photo =jobject.optString("photo");
                                    cbean.name =jobject.optString("name");
                                    cbean.crewType =jobject.optString("lv1");
                                    cbean.crewJobName =jobject.optString("lv3");
                                    cbean.money = jobject.optString("money");
                                    // createDate is read only in this parser; the detail and
                                    // own-entry parsers never set it.
                                    cbean.createDate = jobject.optString("createDate");
                                    cbean.shipType = jobject.optString("shipType");

                                    crewBeans.add(cbean);
                                }
                            }
                            crewBean.crewBeans = crewBeans;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }else{
            // On a non-zero code only errCode is set, and crewBeans and totalNum stay unset.
            crewBean.setErrorCode(response.optString("errCode"));
        }
        return crewBean;
    }


}
