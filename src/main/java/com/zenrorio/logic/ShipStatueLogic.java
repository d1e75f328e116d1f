/*
 * Wraps the ship-related server calls: each public method builds a URL or form fields, posts it
 * through HttpUtils with its own JsonHttpResponseHandler, and reports a parsed model object or the
 * failure status to the caller's ResponseInterface. The search, status and trajectory calls expect
 * a JSON array body, which parseSearchShip, parseShipStatue and parseShipTrack decode by position.
 * The monitor and apply calls expect a JSON object with resCode, errCode and resData, which
 * parseMonitorList, parsecheckMonitor or the inherited parseResultCode decode. Every call is
 * asynchronous, so results arrive later through the callback, and callers share one instance.
 */
package com.zenrorio.logic;

import android.util.Log;

import com.zenrorio.Constant;
import com.zenrorio.base.interf.ResponseInterface;
import com.zenrorio.model.MonitorCheckBean;
import com.zenrorio.model.Point;
import com.zenrorio.model.ShipInfo;
import com.zenrorio.model.ShipMonitorBean;
import com.zenrorio.model.ShipTrackBean;
import com.zenrorio.utils.CoordinateConversionUtils;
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
 * Holds no per-request state, so the single shared instance can serve overlapping calls; log lines
 * use the TAG inherited from SuperLogic.
 */
public class ShipStatueLogic extends SuperLogic {
	private static ShipStatueLogic instance;

	/**
	 * Lazily creates the shared instance; synchronized so two threads calling at once cannot each
	 * create their own.
	 */
	public static synchronized ShipStatueLogic getInstance() {
		if (instance == null) {
			instance = new ShipStatueLogic();
		}
		return instance;

	}

	/**
	 * The search key is appended as given twice, once right after the base action and once as
	 * queryParam. Only a JSON array body reaches responseInterface.onSuccess; a JSON object body
	 * is logged and the caller gets no callback.
	 */
	public void queryShip(String searchKey, final ResponseInterface responseInterface) {
		final String url = Constant.QUERYSHIPCTION
				+ searchKey + "&queryParam=" + searchKey;

		HttpUtils.post(url, null, new JsonHttpResponseHandler() {

			// The library picks this overload when the error body is not valid JSON, so the raw
			// text is passed on.
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				Log.d(TAG, "onFailure   statusCode---->" + statusCode);
				Log.d(TAG, "onFailure   errorResponse---->" + responseString);
				responseInterface.onFailed(statusCode, responseString);
			}

			// Chosen instead when the error body parses as a JSON object; the caller then receives
			// that object.
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Log.d(TAG, "onFailure   statusCode---->" + statusCode);
				Log.d(TAG, "onFailure   errorResponse---->" + errorResponse);
				responseInterface.onFailed(statusCode, errorResponse);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				super.onSuccess(statusCode, headers, response);
				Log.d(TAG, "onSuccess   statusCode---->" + statusCode);
				Log.d(TAG, "onSuccess   response---->" + response);
				// parseSearchShip returns null for an empty array, so the caller must accept a
				// null result.
				responseInterface.onSuccess(parseSearchShip(response));
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Log.d(TAG, "onSuccess   statusCode---->" + statusCode);
				Log.d(TAG, "onSuccess   response---->" + response);
			}
		});
	}

	/**
	 * The num parameter carries the current time in milliseconds, so each status request URL
	 * differs from the previous one. As in queryShip, only an array body produces an onSuccess
	 * callback.
	 */
	public void getShipStatueInfo(String shipId, final ResponseInterface responseInterface) {
		final String url = Constant.SHIPSTATUEINFOACTION + shipId
				+ "&num=" + System.currentTimeMillis();
		HttpUtils.post(url, null, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);

				Log.d(TAG, "onFailure   statusCode---->" + statusCode);
				Log.d(TAG, "onFailure   errorResponse---->" + responseString);
				responseInterface.onFailed(statusCode, responseString);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Log.d(TAG, "onFailure   statusCode---->" + statusCode);
				Log.d(TAG, "onFailure   errorResponse---->" + errorResponse);
				responseInterface.onFailed(statusCode, errorResponse);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				super.onSuccess(statusCode, headers, response);
				Log.d(TAG, "onSuccess   statusCode---->" + statusCode);
				Log.d(TAG, "onSuccess   response---->" + response);
				// If a coordinate field is malformed, parseShipStatue throws and this method exits
				// before responseInterface.onSuccess runs.
				responseInterface.onSuccess(parseShipStatue(response));
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Log.d(TAG, "onSuccess   statusCode---->" + statusCode);
				Log.d(TAG, "onSuccess   response---->" + response);
			}
		});
	}

	/**
	 * beginDate and endDate go into the URL unchanged. Math.random() fills num, so repeated
	 * queries for the same ship and range still differ in URL.
	 */
	public void getShipTrajectory(String shipid, final String beginDate, final String endDate,
			final ResponseInterface responseInterface) {
		String url = Constant.SHIPSTRAJECTORYACTION
				+ shipid + "&begindate=" + beginDate + "&enddate=" + endDate + "&num=" + Math.random();

		HttpUtils.post(url, null, new JsonHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				Log.d(TAG, "onFailure   statusCode---->" + statusCode);
				Log.d(TAG, "onFailure   errorResponse---->" + responseString);
				responseInterface.onFailed(statusCode, responseString);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Log.d(TAG, "onFailure   statusCode---->" + statusCode);
				Log.d(TAG, "onFailure   errorResponse---->" + errorResponse);
				responseInterface.onFailed(statusCode, errorResponse);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				super.onSuccess(statusCode, headers, response);
				Log.d(TAG, "onSuccess   statusCode---->" + statusCode);
				Log.d(TAG, "onSuccess   response---->" + response);
				// Each row of the array becomes one point of the track; see parseShipTrack.
				responseInterface.onSuccess(parseShipTrack(response));
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Log.d(TAG, "onSuccess   statusCode---->" + statusCode);
				Log.d(TAG, "onSuccess   response---->" + response);
			}
		});
	}

	/**
	 * begin and count page through the list, and shipName narrows it. They travel as form fields,
	 * and the reply is a JSON object that parseMonitorList decodes.
	 */
	public void shipMonitorList(int begin, int count, String shipName, final ResponseInterface responseInterface) {
		RequestParams params = new RequestParams();
		params.put("begin", begin);
		params.put("count", count);
		params.put("shipName", shipName);
		HttpUtils.post("https://www.vessel-service.example/Ship_Server/app/shipMonitor/getShipMonitorList", params,
				new JsonHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString, throwable);
						Log.d(TAG, "onFailure   statusCode---->" + statusCode);
						Log.d(TAG, "onFailure   errorResponse---->" + responseString);
						responseInterface.onFailed(statusCode, responseString);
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
						responseInterface.onSuccess(parseMonitorList(response));
					}
				});
	}

	/**
	 * replyUserId, shipId and content are sent as form fields. parseResultCode reduces the reply
	 * to a result code plus resData, or errCode.
	 */
	public void applyViewMonitor(String replyUserId, String shipId, String content, final ResponseInterface responseInterface) {
		RequestParams params = new RequestParams();
		params.put("replyUserId", replyUserId);
		params.put("shipId", shipId);
		params.put("content", content);
		HttpUtils.post("https://www.vessel-service.example/Ship_Server/app/pushMsg/applyViewMonitor", params,
				new JsonHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString, throwable);
						Log.d(TAG, "onFailure   statusCode---->" + statusCode);
						Log.d(TAG, "onFailure   errorResponse---->" + responseString);
						responseInterface.onFailed(statusCode, responseString);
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
	 * Posts only shipName. The reply is decoded by parsecheckMonitor, which fills its extra fields
	 * only for a nonzero resCode.
	 */
	public void checkViewMonitor(String shipName, final ResponseInterface responseInterface) {
		RequestParams params = new RequestParams();
		params.put("shipName", shipName);
		HttpUtils.post("https://www.vessel-service.example/Ship_Server/app/authority/checkViewMonitor", params,
				new JsonHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString, throwable);
						Log.d(TAG, "onFailure   statusCode---->" + statusCode);
						Log.d(TAG, "onFailure   errorResponse---->" + responseString);
						responseInterface.onFailed(statusCode, responseString);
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
						responseInterface.onSuccess(parsecheckMonitor(response));
					}
				});
	}
	
	/**
	 * Sends tel, name and applyDesc as form fields. Success and failure are reported the same way
	 * as in applyViewMonitor.
	 */
	public void applyInstallCamera(String tel, String name, String applyDesc, final ResponseInterface responseInterface) {
		RequestParams params = new RequestParams();
		params.put("tel", tel);
		params.put("name", name);
		params.put("applyDesc", applyDesc);
		HttpUtils.post("https://www.vessel-service.example/Ship_Server/app/applyMonitor/addApplyMonitor", params,
				new JsonHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString, throwable);
						Log.d(TAG, "onFailure   statusCode---->" + statusCode);
						Log.d(TAG, "onFailure   errorResponse---->" + responseString);
						responseInterface.onFailed(statusCode, responseString);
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
	 * A null reply gives null. optInt yields 0 when resCode is missing, and a zero code gives a
	 * bean holding only that code. A nonzero code adds errCode, and, when resData holds JSON, the
	 * time from its second field and a ShipInfo built from its ship object.
	 */
	protected MonitorCheckBean parsecheckMonitor(JSONObject res) {
		MonitorCheckBean baseBean = null;
		if (res != null) {
			baseBean = new MonitorCheckBean();
			baseBean.setResultCode(res.optInt("resCode"));
			if (baseBean.getResultCode() != 0) {
				baseBean.setErrorCode(res.optString("errCode"));
				String data = res.optString("resData");
				if (StringUtils.isNotEmpty(data)) {
					try {
						// resData arrives as a string containing JSON, so it is parsed a second
						// time. On a parse error the trace is printed and the bean is returned
						// with whatever fields were already set.
						JSONObject jsonObject = new JSONObject(data);
						if (jsonObject != null) {
							baseBean.time = jsonObject.optString("second");
							JSONObject shipInfo = jsonObject.optJSONObject("ship");
							if (shipInfo != null) {
								ShipInfo sInfo = new ShipInfo();
								sInfo.shipId = shipInfo.optString("shipId");
								sInfo.shipName = shipInfo.optString("shipName");
								sInfo.shipUserId = shipInfo.optString("userId");
								baseBean.shipInfo = sInfo;
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return baseBean;
	}

	/**
	 * resCode 0, which is also the value when the key is missing, leads to reading resData; any
	 * other code keeps only errCode. The outer bean takes sum as its total and gets a child bean
	 * for each object in list, holding its id, ip and deviceNo.
	 */
	private ShipMonitorBean parseMonitorList(JSONObject response) {
		ShipMonitorBean shipMonitor = null;
		if (response != null) {
			shipMonitor = new ShipMonitorBean();
			shipMonitor.setResultCode(response.optInt("resCode"));
			if (shipMonitor.getResultCode() == 0) {
				String data = response.optString("resData");
				if (StringUtils.isNotEmpty(data)) {
					try {
						JSONObject dataJsonObject = new JSONObject(data);
						if (dataJsonObject != null) {
							shipMonitor.setTotalNum(dataJsonObject.optInt("sum"));
							JSONArray array = dataJsonObject.optJSONArray("list");
							if (array != null) {
								List<ShipMonitorBean> list = new ArrayList<ShipMonitorBean>();
								for (int i = 0; i < array.length(); i++) {
									// Entries that are not JSON objects are skipped, so the list
									// can be shorter than the array.
									JSONObject jsonObject = array.optJSONObject(i);
									if (jsonObject != null) {
										ShipMonitorBean sMinitor = new ShipMonitorBean();
										sMinitor.id = jsonObject.optString("id");
										sMinitor.ip = jsonObject.optString("ip");
										sMinitor.deviceNo = jsonObject.optString("deviceNo");
										list.add(sMinitor);
									}
								}
								// Assigned only when list is present; without it shipMonitorBeans
								// keeps its default.
								shipMonitor.shipMonitorBeans = list;
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				shipMonitor.setErrorCode(response.optString("errCode"));
			}
		}
		return shipMonitor;
	}

	/**
	 * Reads fields by fixed index: 0 shipName, 1 shipMmsi and immo, 3 shipCallSign, 4 latitude, 6
	 * longitude, 9 shipHeading, 10 shipStatue, 11 shipSpeed, 12 shipLong, 14 shipWidth, 16
	 * shipHeight, 17 shipUploadTime. A null or empty array gives null.
	 */
	private ShipInfo parseShipStatue(JSONArray response) {
		ShipInfo shipInfo = null;
		if (response == null || response.length() == 0) {

		} else {
			shipInfo = new ShipInfo();
			shipInfo.shipName = response.optString(0);
			shipInfo.shipMmsi = response.optString(1);
			// 航速
			shipInfo.shipSpeed = response.optString(11);
			// 航向
			shipInfo.shipHeading = response.optString(9);
			// 经度
			StringBuffer lng = new StringBuffer();
			// Longitude text must be a hemisphere letter, one more character, the degrees, 度, the
			// minutes and 分. Any first letter other than E is labeled as west.
			String lngs = response.optString(6);
			if (lngs.startsWith("E")) {
				lng.append("东经");
			} else {
				lng.append("西经");
			}
			// 将分转化为小数点表示法
			double lngTep = Double.parseDouble(lngs.substring(lngs.indexOf("度") + 1, lngs.indexOf("分"))) * 60 / 3600;
			lng.append(Double.parseDouble(lngs.substring(2, lngs.indexOf("度")))+lngTep);

			// 纬度
			StringBuffer lat = new StringBuffer();
			// Latitude sits at index 4 in the same format; N gives the north label and anything
			// else the south label.
			String lats = response.optString(4);
			if (lats.startsWith("N")) {
				lat.append("北纬");
			} else {
				lat.append("南纬");
			}
			// 将分转化为小数点表示法
			double latTep = Double.parseDouble(lats.substring(lats.indexOf("度") + 1, lats.indexOf("分"))) * 60 / 3600;
			lat.append(Double.parseDouble(lats.substring(2, lats.indexOf("度")))+latTep);

			// Both labels are exactly two characters, so substring(2) recovers the number. The
			// value stays positive for west and south, which only the label records.
			double latD = Double.parseDouble(lat.substring(2,lat.length()));
			double lngD = Double.parseDouble(lng.substring(2,lng.length()));

			// The parsed pair goes through CoordinateConversionUtils.google_bd_encrypt, and the
			// converted values, not the parsed ones, are stored after the label.
			Point point = CoordinateConversionUtils.google_bd_encrypt(latD, lngD);
			shipInfo.shipLat = lat.substring(0, 2) + point.getLat();
			shipInfo.shipLng = lng.substring(0, 2) + point.getLng();
			shipInfo.shipStatue = response.optString(10);
			shipInfo.shipUploadTime = response.optString(17);
			shipInfo.immo = response.optString(1);
			shipInfo.shipCallSign = response.optString(3);
			shipInfo.shipWidth = response.optString(14);
			shipInfo.shipLong = response.optString(12);
			shipInfo.shipHeight = response.optString(16);
		}
		return shipInfo;
	}

	/**
	 * A null or empty reply gives null. More than one row sets the total to 2 and leaves the name
	 * unset, so 2 means several matches rather than an exact count. Exactly one row sets the total
	 * to 1 and copies the name and MMSI from positions 0 and 1 of that row.
	 */
	private ShipInfo parseSearchShip(JSONArray response) {
		ShipInfo shipInfo = null;
		if (response == null || response.length() == 0) {

		} else {
			shipInfo = new ShipInfo();
			if (response.length() > 1) {
				shipInfo.setTotalNum(2);
			} else {
				shipInfo.setTotalNum(1);
				JSONArray jsonArray = response.optJSONArray(0);
				if (jsonArray != null) {
					shipInfo.shipName = jsonArray.optString(0);
					shipInfo.shipMmsi = jsonArray.optString(1);
				}
			}
		}
		return shipInfo;
	}

	/**
	 * Each row is read as date at 0, longitude at 1 and latitude at 2, and the pair passes through
	 * google_bd_encrypt into a child bean. Rows that are not arrays are skipped, and optDouble
	 * gives NaN for a missing value. An empty array yields a bean with an empty list; null yields
	 * null.
	 */
	private ShipTrackBean parseShipTrack(JSONArray response) {
		ShipTrackBean shipTrackBean = null;
		if (response != null) {
			shipTrackBean = new ShipTrackBean();
			List<ShipTrackBean> list = new ArrayList<ShipTrackBean>();
			for (int i = 0; i < response.length(); i++) {
				JSONArray arry = response.optJSONArray(i);
				if (arry != null) {
					ShipTrackBean bean = new ShipTrackBean();
					Point point = CoordinateConversionUtils.google_bd_encrypt(arry.optDouble(2), arry.optDouble(1));
					bean.lat = point.getLat();
					bean.lng = point.getLng();
					bean.date = arry.optString(0);
					list.add(bean);
				}
			}
			shipTrackBean.shipTrackBeans = list;
		}
		return shipTrackBean;
	}

}
