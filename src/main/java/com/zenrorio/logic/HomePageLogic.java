/*
 * Wraps the server's freight-information, banner and data-type endpoints behind one lazily created
 * shared instance. Each public method packs its arguments into RequestParams and posts them with
 * HttpUtils.post, using an anonymous JsonHttpResponseHandler, and it reports back only through the
 * caller's ResponseInterface. A JSON-object success body goes through a private parser, or through
 * SuperLogic's parseResultCode, which turns the resCode/resData/errCode envelope into a bean
 * carrying the result code. Both failure overloads hand the HTTP status and the raw body to
 * onFailed. Beyond the singleton nothing is stored between calls, so requests may overlap and
 * results come only via callbacks, never as return values.
 */
package com.zenrorio.logic;

import android.util.Log;

import com.zenrorio.Constant;
import com.zenrorio.base.interf.ResponseInterface;
import com.zenrorio.model.AdBean;
import com.zenrorio.model.DataTypeBean;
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
 * 主页功能逻辑类
 */
public class HomePageLogic extends SuperLogic {

    /**
     * Shared instance, created on the first getInstance call and returned unchanged afterwards.
     */
    private static HomePageLogic instance;
    private final static String TAG = "HomePageLogic";

    /**
     * Synchronized so that two threads making the first call together cannot both see null and
     * each build a separate instance.
     */
    public synchronized static HomePageLogic getInstance() {
        if (instance == null) {
            instance = new HomePageLogic();
        }
        return instance;

    }

    /**
     * 获取公司列表
     *
     * @param startNum     开始号码
     * @param count        数量
     * @param flag         标识
     * @param searchDate   查询日期
     * @param logisticsCompanyId 物流公司id
     */
    public void getCompanyList(int startNum, int count, int flag, String searchDate
            , String logisticsCompanyId, final ResponseInterface responseInterface) {
        // Argument names differ from the wire keys: startNum is sent as begin, and the other
        // values go out under their own names exactly as passed.
        RequestParams params = new RequestParams();
        params.put("begin", startNum);
        params.put("count", count);
        params.put("flag", flag);
        params.put("searchDate", searchDate);
        params.put("logisticsCompanyId", logisticsCompanyId);
        // The post is asynchronous, so this method returns at once and the parsed page reaches
        // responseInterface.onSuccess later.
        HttpUtils.post("https://www.shipping-app.example/Ship_Server/app/freightInfo/getFreightInfoList", params, new JsonHttpResponseHandler() {
            // Handles failures whose body could not be read as JSON, so errorResponse is raw text;
            // onFailed gets the status code together with that string.
            @Override
            public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable throwable) {
                super.onFailure(statusCode, headers, errorResponse, throwable);
                Log.d(TAG, "onFailure   statusCode---->" + statusCode);
                Log.d(TAG, "onFailure   errorResponse---->" + errorResponse);
                responseInterface.onFailed(statusCode, errorResponse);
            }

            // Handles failures that carry a JSON-object body, so onFailed gets the JSONObject
            // form; across the two overloads onFailed may therefore receive either a String or a
            // JSONObject.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Log.d(TAG, "onFailure   statusCode---->" + statusCode);
                Log.d(TAG, "onFailure   errorResponse---->" + errorResponse);
                responseInterface.onFailed(statusCode, errorResponse);
            }

            // Only a JSON-object body reaches here; the bean from parseCompanyListData is passed
            // on even when its resCode reports an error, so the caller must check the result code.
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.d(TAG, "onSuccess   statusCode---->" + statusCode);
                Log.d(TAG, "onSuccess   response---->" + response);
                responseInterface.onSuccess(parseCompanyListData(response));
            }
        });
    }

    /**
     * 获取公司详细信息
     *
     * @param companyId 公司id
     */
    public void getCompanyDetail(String companyId, final ResponseInterface responseInterface) {

        // The company id travels under the single key id.
        RequestParams params = new RequestParams();
        params.put("id", companyId);
        HttpUtils.post("https://www.shipping-app.example/Ship_Server/app/freightInfo/getFreightInfoById", params, new JsonHttpResponseHandler() {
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
                // The bean from parseCompanyDetail is filled with record fields only when resCode
                // is 0; otherwise it holds just the result and error codes.
                responseInterface.onSuccess(parseCompanyDetail(response));
            }
        });
    }

    /**
     * 删除供应信息
     *
     * @param id id
     */
    public void deleteSupplyInformation(final int id, final ResponseInterface responseInterface) {
        // Only the numeric id is sent, and the reply is reduced to whatever SuperLogic's
        // parseResultCode extracts rather than any record.
        RequestParams params = new RequestParams();
        params.put("id", id);
        HttpUtils.post("https://www.shipping-app.example/Ship_Server/app/freightInfo/deleteFreightInfo", params, new JsonHttpResponseHandler() {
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
        });
    }

    /**
     * 添加供应信息
     *
     * @param companyName      公司名
     * @param goodsName        货物名
     * @param goodsCount       货物量
     * @param startLocation    起始地
     * @param endLocation      目的地
     * @param selectDate       货物时间
     * @param logisticsCompanyId 物流公司id
     * @param responseInterface 回调
     */
    public void addSupplyInformation(String companyName, String goodsName, String goodsCount, String startLocation, String endLocation
            , String selectDate, String logisticsCompanyId, final ResponseInterface responseInterface) {
        // UI names are mapped onto server keys: companyName becomes shipper, goodsCount becomes
        // tonnage, startLocation and endLocation become start and end, and selectDate becomes
        // freightDate; the two parsers below read these same keys back.
        RequestParams params = new RequestParams();
        params.put("goodsName", goodsName);
        params.put("shipper", companyName);
        params.put("tonnage", goodsCount);
        params.put("start", startLocation);
        params.put("end", endLocation);
        params.put("freightDate", selectDate);
        params.put("logisticsCompanyId", logisticsCompanyId);
        // flag and tel are always sent as 0, because the method takes no parameters for them.
        params.put("flag", 0);
        params.put("tel", 0);
        HttpUtils.post("https://www.shipping-app.example/Ship_Server/app/freightInfo/addFreightInfo", params, new JsonHttpResponseHandler() {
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
                // As with the delete call, success yields only what parseResultCode extracts, not
                // the stored record.
                responseInterface.onSuccess(parseResultCode(response));
            }
        });
    }

    /**
     * Fetches banner entries for the fixed Constant.LOCATIONID; the caller cannot request another
     * location.
     */
    public void getAdList(final ResponseInterface responseInterface) {
        RequestParams params = new RequestParams();
        params.put("locationId", Constant.LOCATIONID);
        HttpUtils.post("https://www.shipping-app.example/Ship_Server/app/banner/showList", params, new JsonHttpResponseHandler() {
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
                // The AdBean from parseAdList serves both as the envelope and, through its
                // picBeans list, as the set of entries.
                responseInterface.onSuccess(parseAdList(response));
            }
        });
    }

    /**
     * 获取类型列表
     * @param type 数据类型
     */
    public void getType(int type, final ResponseInterface responseInterface) {
        // type is sent as dataType, and a JSON-object reply is turned by parseDataType into
        // keyId/keyName pairs.
        RequestParams params = new RequestParams();
        params.put("dataType", type);
        HttpUtils.post("https://www.shipping-app.example/Ship_Server/app/data/queryList", params, new JsonHttpResponseHandler() {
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
                responseInterface.onSuccess(parseDataType(response));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
                Log.d(TAG, "onSuccess   statusCode---->" + statusCode);
                Log.d(TAG, "onSuccess   response---->" + response);
            }
        });
    }

    /**
     * Returns null for a null response. Otherwise it returns a DataTypeBean whose result code is
     * read with optInt, so a missing or non-numeric resCode reads as 0 and is treated as success.
     */
    private DataTypeBean parseDataType(JSONObject res) {

        DataTypeBean result = null;
        if (res == null) {
            //处理网路出错
        } else {
            result = new DataTypeBean();
            result.setResultCode(res.optInt("resCode"));
            // Only resCode 0 leads to parsing; for example, resCode 2 stores errCode as the error
            // code and leaves dataTypeBeans unset.
            if (result.getResultCode() == 0) {
                //获取结果码成功
                String data = res.optString("resData");

                JSONArray jsonArray = null;

                try {
                    // optString renders an embedded array back to text, so resData may arrive
                    // either as a JSON array or as a string holding one. An absent resData becomes
                    // an empty string, which makes this constructor throw JSONException.
                    jsonArray = new JSONArray(data);

                    if (jsonArray != null) {

                        List<DataTypeBean> dataTypeBeans = new ArrayList<DataTypeBean>();

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                            // Elements that are not objects are skipped rather than added as empty
                            // beans, so the list can be shorter than the array.
                            if (jsonObject != null) {
                                DataTypeBean dataTypeBean = new DataTypeBean();
                                dataTypeBean.keyId = jsonObject.optInt("keyId");
                                dataTypeBean.keyName = jsonObject.optString("keyName");

                                dataTypeBeans.add(dataTypeBean);
                            }
                        }

                        // An empty array yields an empty list rather than null, which lets callers
                        // tell no entries apart from a failed parse.
                        result.dataTypeBeans = dataTypeBeans;
                    }
                } catch (JSONException e) {
                    // A parse failure is only printed; the bean is still returned, so onSuccess
                    // fires with result code 0 and no list.
                    e.printStackTrace();
                }
            } else {
                //返回结果码失败处理逻辑
                result.setErrorCode(res.optString("errCode"));
            }
        }

        return result;
    }

    /**
     * 解析公司详细信息
     *
     * @param res 回调结果
     * @return 公司详细信息
     */
    private LogisticsBean parseCompanyDetail(JSONObject res) {
        // Expects resData to hold a single object and copies more fields than the list parser:
        // companyDesc, webPath, chatNo and address fill companyInfo, netAddress, chatNumb and
        // address, while tel is not read here.
        LogisticsBean result = null;

        if (res == null) {
            //处理网络出错
        } else {

            result = new LogisticsBean();
            //获取返回结果码
            result.setResultCode(res.optInt("resCode"));

            if (result.getResultCode() == 0) {

                //获取结果码成功
                String data = res.optString("resData");

                // An empty resData is skipped without an exception, leaving a success bean with
                // every record field unset.
                if (StringUtils.isNotEmpty(data)) {
                    JSONObject jsonObject = null;
                    try {
                        // A nested object comes back from optString as JSON text and is reparsed
                        // here; any key the object lacks becomes an empty string through
                        // optString, never null.
                        jsonObject = new JSONObject(data);
                        if (jsonObject != null) {
                            result.id = jsonObject.optString("id");
                            result.companyName = jsonObject.optString("shipper");
                            result.goodsName = jsonObject.optString("goodsName");
                            result.tonnage = jsonObject.optString("tonnage");
                            result.startPlace = jsonObject.optString("start");
                            result.endPlace = jsonObject.optString("end");
                            result.loadingTime = jsonObject.optString("freightDate");
                            result.companyInfo = jsonObject.optString("companyDesc");
                            result.netAddress = jsonObject.optString("webPath");
                            result.chatNumb = jsonObject.optString("chatNo");
                            result.address = jsonObject.optString("address");

                        }
                    } catch (JSONException e) {
                        // A malformed resData is only printed; the bean is still returned with its
                        // result code and no record fields.
                        e.printStackTrace();
                    }
                }
            } else {
                //返回结果码失败处理逻辑
                result.setErrorCode(res.optString("errCode"));
            }
        }

        return result;
    }

    /**
     * Returns null for a null response. Otherwise it returns an AdBean envelope whose picBeans
     * list holds one AdBean per object element of the resData array.
     */
    private AdBean parseAdList(JSONObject res) {
        AdBean result = null;

        if (res == null) {
            //处理网络出错
        } else {

            // resCode is read with Integer.parseInt on its string form, so a missing or
            // non-numeric resCode throws NumberFormatException out of onSuccess instead of reading
            // as 0; for example, "0" leads to parsing and "5" stores errCode.
            result = new AdBean();
            //获取返回结果码
            result.setResultCode(Integer.parseInt(res.optString("resCode")));

            if (result.getResultCode() == 0) {

                //获取结果码成功
                JSONArray root = null;
                String data = res.optString("resData");
                if (StringUtils.isNotEmpty(data)) {
                    try {
                        root = new JSONArray(data);
                        if (root != null) {

                            // Every field, including sort and createDate, is kept as a string, and
                            // entries keep the server's order because sort is not applied here.
                            List<AdBean> picBeans = new ArrayList<>();

                            for (int i = 0; i < root.length(); i++) {
                                JSONObject jsonObject = root.optJSONObject(i);
                                // Non-object elements are skipped, so picBeans may be shorter than
                                // root.
                                if (jsonObject != null) {
                                    AdBean adBean = new AdBean();

                                    adBean.id = jsonObject.optString("id");
                                    adBean.typeId = jsonObject.optString("typeId");
                                    adBean.locationId = jsonObject.optString("locationId");
                                    adBean.action = jsonObject.optString("action");
                                    adBean.title = jsonObject.optString("title");
                                    adBean.url = jsonObject.optString("url");
                                    adBean.imgUrl = jsonObject.optString("imgUrl");
                                    adBean.sort = jsonObject.optString("sort");
                                    adBean.createDate = jsonObject.optString("createDate");

                                    picBeans.add(adBean);
                                }
                            }

                            result.picBeans = picBeans;

                        }
                    } catch (JSONException e) {
                        // A malformed resData array is only printed; the envelope is returned with
                        // its result code and picBeans left unset.
                        e.printStackTrace();
                    }
                }

            } else {
                //返回结果码失败处理逻辑
                result.setErrorCode(res.optString("errCode"));
            }
        }

        return result;
    }

    /**
     * 解析公司列表的信息
     *
     * @param response 返回结果
     * @return data
     */
    private LogisticsBean parseCompanyListData(JSONObject response) {
        // Expects resData to be an object holding a sum count and a list array; the returned bean
        // carries the count through setTotalNum and the rows in logisticsBeans.
        LogisticsBean result = null;
        if (response == null) {
            //处理网络出错
        } else {
            // As in parseAdList, resCode goes through Integer.parseInt, so it must be present and
            // numeric or NumberFormatException escapes.
            result = new LogisticsBean();
            //获取返回结果码
            result.setResultCode(Integer.parseInt(response.optString("resCode")));
            if (result.getResultCode() == 0) {
                //获取结果码成功
                String dataStr = response.optString("resData");
                try {

                    // Unlike parseCompanyDetail, there is no empty check first, so an absent
                    // resData reaches this constructor and ends in the JSONException handler.
                    JSONObject dataObject = new JSONObject(dataStr);
                    if (dataObject != null) {

                        // sum is stored apart from the rows and is not compared with them; for
                        // example, sum 35 with a list of 10 leaves totalNum at 35 and
                        // logisticsBeans at size 10.
                        result.setTotalNum(dataObject.optInt("sum"));

                        // A missing or non-array list makes optJSONArray return null, which leaves
                        // logisticsBeans unset while totalNum is still recorded.
                        JSONArray jsonArray = dataObject.optJSONArray("list");

                        if (jsonArray != null) {

                            List<LogisticsBean> logisticsBeans = new ArrayList<LogisticsBean>();

                            for (int i = 0; i < jsonArray.length(); i++) {

                                // A bean is created for every index but added only when the
                                // element is an object.
                                LogisticsBean logisticsBean = new LogisticsBean();

                                JSONObject jsonObject = jsonArray.optJSONObject(i);

                                if (jsonObject != null) {
                                    // Rows carry tel but none of the detail-only fields such as
                                    // companyDesc or webPath.
                                    logisticsBean.id = jsonObject.optString("id");
                                    logisticsBean.companyName = jsonObject.optString("shipper");
                                    logisticsBean.goodsName = jsonObject.optString("goodsName");
                                    logisticsBean.startPlace = jsonObject.optString("start");
                                    logisticsBean.endPlace = jsonObject.optString("end");
                                    logisticsBean.loadingTime = jsonObject.optString("freightDate");
                                    logisticsBean.tonnage = jsonObject.optString("tonnage");
                                    logisticsBean.tel = jsonObject.optString("tel");
                                    logisticsBeans.add(logisticsBean);
                                }

                            }

                            result.logisticsBeans = logisticsBeans;
                        }
                    }

                } catch (JSONException e) {
                    // A parse failure is only printed; the bean returns with its result code and
                    // possibly neither total nor rows set.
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
