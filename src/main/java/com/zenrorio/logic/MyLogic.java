/*
 * Sends the app's account, company, feedback, message, ship, anchored-ship and favourites requests
 * to one server through a single lazily created instance. Each public method builds loopj
 * RequestParams from its arguments (getCompanyInfo sends none), posts them with HttpUtils.post and
 * an anonymous JsonHttpResponseHandler, and reports back only through the ResponseInterface it was
 * given. A JSON-object reply goes through a private parser or the inherited parseResultCode, which
 * reads the resCode, resData and errCode envelope into a bean for onSuccess. Failures hand the
 * status code and raw body to onFailed. Only parseAddCompany writes anything beyond the bean it
 * returns: it updates the stored user record.
 */
package com.zenrorio.logic;

import android.util.Log;

import com.zenrorio.MyApplication;
import com.zenrorio.base.interf.ResponseInterface;
import com.zenrorio.model.BaseBean;
import com.zenrorio.model.CollectBean;
import com.zenrorio.model.CompanyBean;
import com.zenrorio.model.MsgBean;
import com.zenrorio.model.PhotoBean;
import com.zenrorio.model.ShipAnchoredBean;
import com.zenrorio.model.ShipInfo;
import com.zenrorio.model.UserBean;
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

public class MyLogic extends SuperLogic {
	/**
	 * Builds the instance on the first call and returns that same object afterwards. The method is
	 * synchronized on the class, so two threads making the first call together still create only
	 * one. MyLogic declares no instance fields, so every caller shares the same request methods.
	 */
	public static synchronized MyLogic getInstance() {
		if (null == instance) {
			instance = new MyLogic();
		}
		return instance;
	}

	/**
	 * Set once by getInstance and never cleared. It is read and written only inside that
	 * synchronized getter.
	 */
	private static MyLogic instance;

	// 修改密码
	public void modifyPwd(final String oldPassword, String password, String prePassword,
	                      final ResponseInterface responseInterface) {
		// The old password, the new one and prePassword go out as three plain form fields. Nothing
		// is compared or checked here, so any mismatch can only come back in the server's reply.
		RequestParams requestParams = new RequestParams();
		requestParams.put("oldPassword", oldPassword);
		requestParams.put("password", password);
		requestParams.put("prePassword", prePassword);
		HttpUtils.post("https://www.app-server.example/Ship_Server/app/user/updatePwd", requestParams, new JsonHttpResponseHandler() {
			// Receives failures whose body is plain text rather than a JSON object. The library
			// also routes a 2xx reply that cannot be parsed as JSON here, so onFailed can see a
			// success status code with the raw text.
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				Log.d("SuperLogic", "onFailure   statusCode---->" + statusCode);
				Log.d("SuperLogic", "onFailure   errorResponse---->" + responseString);
				responseInterface.onFailed(statusCode, responseString);
			}

			// Receives failures whose body parses as a JSON object. The same errorResponse is
			// forwarded to the JSONObject overload of onFailed.
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Log.d("SuperLogic", "onFailure   statusCode---->" + statusCode);
				Log.d("SuperLogic", "onFailure   errorResponse---->" + errorResponse);
				responseInterface.onFailed(statusCode, errorResponse);
			}

			// The library calls this overload only when the body is a JSON object. A bare JSON
			// array goes to an overload this handler does not override, and the caller then hears
			// nothing.
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Log.d("SuperLogic", "onSuccess   statusCode---->" + statusCode);
				Log.d("SuperLogic", "onSuccess   response---->" + response);
				// parseResultCode runs as the argument, so parsing finishes before the caller's
				// onSuccess is entered. It is inherited from SuperLogic rather than defined here.
				responseInterface.onSuccess(parseResultCode(response));
			}
		});
	}

	// 修改昵称
	public void modifyName(String name, final ResponseInterface responseInterface) {
		// Only the new name is sent. Unlike parseAddCompany, this path leaves the stored user
		// record as it is, so any local copy of the name has to be changed elsewhere.
		RequestParams requestParams = new RequestParams();
		requestParams.put("name", name);
		HttpUtils.post("https://www.app-server.example/Ship_Server/app/user/updateName", requestParams, new JsonHttpResponseHandler() {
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
				// The reply goes through parseResultCode, as in modifyPwd, so the caller learns
				// the outcome from the codes alone.
				responseInterface.onSuccess(parseResultCode(response));
			}
		});
	}

	// 修改头像
	public void modifyHead(String delPhoto, File image, final ResponseInterface responseInterface) {
		// delPhoto is forwarded as given. Adding a File makes RequestParams send the request as a
		// multipart upload.
		RequestParams requestParams = new RequestParams();
		requestParams.put("delPhoto", delPhoto);
		// put(String, File) throws FileNotFoundException when the file does not exist. The trace
		// is printed and the post still goes out with delPhoto alone.
		try {
			requestParams.put("image", image);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		HttpUtils.post("https://www.app-server.example/Ship_Server/app/user/updatePhoto", requestParams, new JsonHttpResponseHandler() {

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
				// parseModify_photo builds the result here instead of parseResultCode, so on
				// success the caller gets the new head URL in a PhotoBean.
				responseInterface.onSuccess(parseModify_photo(response));
			}
		});
	}


	// 获取企业信息
	public void getCompanyInfo(String action, final ResponseInterface responseInterface) {
		// action is appended directly after a base address that has no trailing slash, so it must
		// begin with '/'. An action without one would be glued onto the last path segment. null is
		// passed in place of RequestParams, so no form fields are sent.
		HttpUtils.post("https://www.app-server.example/Ship_Server/app" + action, null, new JsonHttpResponseHandler() {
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
				// parseCompanyInfo returns one CompanyBean that holds the record's fields
				// directly, with no list or total.
				responseInterface.onSuccess(parseCompanyInfo(response));
			}
		});
	}

	// 添加企业信息
	public void addCompanyInfo(String action, String companyName, String companyDesc, String contacts, String tel,
	                           String address, String chatNo, String webPath, final ResponseInterface responseInterface) {
		// The seven text fields are forwarded as given. logoImg is always sent as an empty string
		// and flag as 0, so this call never uploads a logo.
		RequestParams requestParams = new RequestParams();
		requestParams.put("companyName", companyName);
		requestParams.put("companyDesc", companyDesc);
		requestParams.put("contacts", contacts);
		requestParams.put("tel", tel);
		requestParams.put("address", address);
		requestParams.put("chatNo", chatNo);
		requestParams.put("webPath", webPath);
		requestParams.put("logoImg", "");
		requestParams.put("flag", 0);
		// action follows the same rule as in getCompanyInfo and must carry its own leading slash.
		HttpUtils.post("https://www.app-server.example/Ship_Server/app" + action, requestParams, new JsonHttpResponseHandler() {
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
				// The reply goes to parseAddCompany. It writes the returned companyId, companyName
				// and shipNo into the stored user before the caller's onSuccess runs.
				responseInterface.onSuccess(parseAddCompany(response));
			}
		});
	}

	// 编辑企业信息
	public void editCompanyInfo(String action, String id, String companyName, String companyDesc, String contacts,
	                            String tel, String address, String chatNo, String webPath,
	                            final ResponseInterface responseInterface) {
		// Sends the same fields as addCompanyInfo plus the id of the record to change. logoImg and
		// flag are fixed the same way.
		RequestParams requestParams = new RequestParams();
		requestParams.put("id", id);
		requestParams.put("companyName", companyName);
		requestParams.put("companyDesc", companyDesc);
		requestParams.put("contacts", contacts);
		requestParams.put("tel", tel);
		requestParams.put("address", address);
		requestParams.put("chatNo", chatNo);
		requestParams.put("webPath", webPath);
		requestParams.put("logoImg", "");
		requestParams.put("flag", 0);
		HttpUtils.post("https://www.app-server.example/Ship_Server/app" + action, requestParams, new JsonHttpResponseHandler() {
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
				// Only parseResultCode handles this reply. The stored user record keeps its
				// earlier company name even after a rename made here.
				responseInterface.onSuccess(parseResultCode(response));
			}
		});
	}

	// 意见反馈
	public void feedBack(String model, String mobile, String appVersion, String content,
	                     final ResponseInterface responseInterface) {
		// model, appVersion and content are passed through unchanged. Only mobile gets a fallback.
		RequestParams requestParams = new RequestParams();
		requestParams.put("model", model);
		// An empty string is sent when isNotEmpty rejects the value, so the mobile key is always
		// in the form. RequestParams.put drops entries whose value is null.
		if (StringUtils.isNotEmpty(mobile)) {
			requestParams.put("mobile", mobile);
		} else {
			requestParams.put("mobile", "");
		}
		requestParams.put("appVersion", appVersion);
		requestParams.put("content", content);
		HttpUtils.post("https://www.app-server.example/Ship_Server/app/feedBack/addInfo", requestParams, new JsonHttpResponseHandler() {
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

	// 消息列表
	public void msgList(String state, int begin, int count, final ResponseInterface responseInterface) {
		// state, begin and count are forwarded unchanged. In the reply, sum becomes the holder's
		// total and each list element becomes a child MsgBean.
		RequestParams requestParams = new RequestParams();
		requestParams.put("state", state);
		requestParams.put("begin", begin);
		requestParams.put("count", count);
		HttpUtils.post("https://www.app-server.example/Ship_Server/app/pushMsg/queryOwnerList", requestParams, new JsonHttpResponseHandler() {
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
				// parseMsgList leaves out viewMonitorId, the ship fields and replyStatus. Those
				// are filled only by getNotiMsg through parseMsg.
				responseInterface.onSuccess(parseMsgList(response));
			}
		});
	}

	// 消息删除
	public void deleteMsg(String ids, final ResponseInterface responseInterface) {
		// ids goes out as one string. Nothing here splits, joins or checks it, so its format is
		// set entirely by the caller.
		RequestParams requestParams = new RequestParams();
		requestParams.put("ids", ids);
		HttpUtils.post("https://www.app-server.example/Ship_Server/app/pushMsg/delete", requestParams, new JsonHttpResponseHandler() {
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

	// 我的船舶
	public void myShipList(int begin, int count, final ResponseInterface responseInterface) {
		// Paged with begin and count like msgList, but with no filter. parseShipList reads back
		// the free-status fields that updateMyShipStatue sends.
		RequestParams requestParams = new RequestParams();
		requestParams.put("begin", begin);
		requestParams.put("count", count);
		HttpUtils.post("https://www.app-server.example/Ship_Server/app/ship/onwerShipList", requestParams, new JsonHttpResponseHandler() {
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
				responseInterface.onSuccess(parseShipList(response));
			}
		});
	}

	// 删除我的船舶
	public void deleteShip(String shipId, final ResponseInterface responseInterface) {
		// Sends only the ship id. The reply is reduced to its codes by parseResultCode.
		RequestParams requestParams = new RequestParams();
		requestParams.put("shipId", shipId);
		HttpUtils.post("https://www.app-server.example/Ship_Server/app/ship/deleteShip", requestParams, new JsonHttpResponseHandler() {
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

	// 更新我的船舶状态
	public void updateMyShipStatue(String shipId, String freeStatus, String freePalce, String freeTime,
	                               final ResponseInterface responseInterface) {
		// The values go out under shipId, freeStatus, freePalce and freeTime. These are the same
		// keys parseShipList reads, freePalce spelling included, so renaming a key on one side
		// breaks the round trip.
		RequestParams requestParams = new RequestParams();
		requestParams.put("shipId", shipId);
		requestParams.put("freeStatus", freeStatus);
		requestParams.put("freePalce", freePalce);
		requestParams.put("freeTime", freeTime);
		HttpUtils.post("https://www.app-server.example/Ship_Server/app/ship/updateFreeShip", requestParams, new JsonHttpResponseHandler() {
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

	// 我的挂靠船舶列表
	public void getMyShipAnchored(int begin, int count, String shopId, final ResponseInterface responseInterface) {
		// begin, count and shopId are forwarded unchanged. parseShipAnchoredList turns the reply
		// into a holder whose shipAnchoredBeans list carries id, shipName, contact and tel per
		// entry.
		RequestParams requestParams = new RequestParams();
		requestParams.put("begin", begin);
		requestParams.put("count", count);
		requestParams.put("shopId", shopId);
		HttpUtils.post("https://www.app-server.example/Ship_Server/app/shopShip/getShopShipList", requestParams, new JsonHttpResponseHandler() {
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
				responseInterface.onSuccess(parseShipAnchoredList(response));
			}
		});
	}

	// 群发消息
	public void sendMyShipAnchoredMsg(String shopId, String userIds, String content,
	                                  final ResponseInterface responseInterface) {
		// userIds and content are sent as given under shopId. Nothing here checks that the ids
		// belong to that shop.
		RequestParams requestParams = new RequestParams();
		requestParams.put("userIds", userIds);
		requestParams.put("content", content);
		requestParams.put("shopId", shopId);
		HttpUtils.post("https://www.app-server.example/Ship_Server/app/pushMsg/affiliatedSend", requestParams, new JsonHttpResponseHandler() {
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
				// This reply uses the same list parser as getMyShipAnchored, so the caller gets a
				// ShipAnchoredBean. If resData holds no list, only the codes and sum are set.
				responseInterface.onSuccess(parseShipAnchoredList(response));
			}
		});
	}

	// 添加挂靠船舶
	public void addMyShipAnchored(String shopId, String shipName, String contacts, String tel,
	                              final ResponseInterface responseInterface) {
		// state is always sent as an empty string. No entry is built locally; the caller gets
		// whatever list parseShipAnchoredList finds in the reply.
		RequestParams requestParams = new RequestParams();
		requestParams.put("shipName", shipName);
		requestParams.put("contacts", contacts);
		requestParams.put("tel", tel);
		requestParams.put("shopId", shopId);
		requestParams.put("state", "");
		HttpUtils.post("https://www.app-server.example/Ship_Server/app/shopShip/addShopShip", requestParams, new JsonHttpResponseHandler() {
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
				responseInterface.onSuccess(parseShipAnchoredList(response));
			}
		});
	}

	// 我的货船列表
	public void getMyCargoShip(int begin, int count, String shipName, final ResponseInterface responseInterface) {
		// begin and count page the results, and shipName filters them.
		RequestParams requestParams = new RequestParams();
		requestParams.put("begin", begin);
		requestParams.put("count", count);
		// Same fallback as feedBack's mobile: an empty string keeps the shipName key in the form
		// when no name is given.
		if (StringUtils.isNotEmpty(shipName)) {
			requestParams.put("shipName", shipName);
		} else {
			requestParams.put("shipName", "");
		}
		HttpUtils.post("https://www.app-server.example/Ship_Server/app/freightInfoShip/ownerFreightInfoShipList", requestParams, new JsonHttpResponseHandler() {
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
				// parseCargoShipList fills a different set of ShipInfo fields than parseShipList,
				// so a ShipInfo from here has no free-status data.
				responseInterface.onSuccess(parseCargoShipList(response));
			}
		});
	}

	// 修改合作次数
	public void updateCooperationTime(String logisticsCompanyId, String shipId, int cooperationNum,
	                                  final ResponseInterface responseInterface) {
		// cooperationNum is sent as the given int. parseCargoShipList exposes the same server
		// value as cooperationCount, so a caller can send back an edited count.
		RequestParams requestParams = new RequestParams();
		requestParams.put("logisticsCompanyId", logisticsCompanyId);
		requestParams.put("shipId", shipId);
		requestParams.put("cooperationNum", cooperationNum);
		HttpUtils.post("https://www.app-server.example/Ship_Server/app/logisticsShip/updateLogisticsShip", requestParams, new JsonHttpResponseHandler() {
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

	// 船配件收藏列表
	public void partsCollectList(int begin, int count, final ResponseInterface responseInterface) {
		// parseCollectList puts each part's partImg, partTitle and partDesc into the same
		// imageIcon, title and content fields that the shop parser uses for company data. One
		// adapter can therefore show both lists.
		RequestParams requestParams = new RequestParams();
		requestParams.put("begin", begin);
		requestParams.put("count", count);
		HttpUtils.post("https://www.app-server.example/Ship_Server/app/shipParts/getShipPartsCollectionList", requestParams, new JsonHttpResponseHandler() {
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
				responseInterface.onSuccess(parseCollectList(response));
			}
		});
	}

	// 删除船配件收藏
	public void deletepartCollect(String id, final ResponseInterface responseInterface) {
		// The value goes out under the key id. Each CollectBean holds both id and collectionId, so
		// the caller decides which one to pass.
		RequestParams requestParams = new RequestParams();
		requestParams.put("id", id);
		HttpUtils.post("https://www.app-server.example/Ship_Server/app/shipParts/deleteShipPartsCollection", requestParams, new JsonHttpResponseHandler() {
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

	// 船配件商铺收藏列表
	public void shopCollectList(int begin, int count, final ResponseInterface responseInterface) {
		// Same paging as partsCollectList. The reply goes to parseShopCollectList, which also
		// copies each company's flag.
		RequestParams requestParams = new RequestParams();
		requestParams.put("begin", begin);
		requestParams.put("count", count);
		HttpUtils.post("https://www.app-server.example/Ship_Server/app/shipPartsCompany/getShipPartsCompanyCollectionList", requestParams, new JsonHttpResponseHandler() {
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
				responseInterface.onSuccess(parseShopCollectList(response));
			}
		});
	}

	// 删除船配件商铺收藏
	public void deleteShopCollect(String id, final ResponseInterface responseInterface) {
		// Mirrors deletepartCollect for shop favourites: the value goes under id, and the reply is
		// reduced to its codes.
		RequestParams requestParams = new RequestParams();
		requestParams.put("id", id);
		HttpUtils.post("https://www.app-server.example/Ship_Server/app/shipPartsCompany/deleteShipPartsCompanyCollection", requestParams, new JsonHttpResponseHandler() {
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

	// 通知消息详情
	public void getNotiMsg(String msgId, final ResponseInterface responseInterface) {
		// Fetches one message by msgId. parseMsg fills a single MsgBean, including the
		// viewMonitorId and replyStatus that the list parser skips.
		RequestParams requestParams = new RequestParams();
		requestParams.put("msgId", msgId);
		HttpUtils.post("https://www.app-server.example/Ship_Server/app/pushMsg/noticeById", requestParams, new JsonHttpResponseHandler() {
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
				responseInterface.onSuccess(parseMsg(response));
			}
		});
	}

	// 消息回复
	public void replyMsg(String viewMonitorId, String agree, int viewDays, final ResponseInterface responseInterface) {
		// viewMonitorId matches the field parseMsg fills from a message detail. agree is sent as a
		// string and viewDays as an int, both unchecked.
		RequestParams requestParams = new RequestParams();
		requestParams.put("viewMonitorId", viewMonitorId);
		requestParams.put("agree", agree);
		requestParams.put("viewDays", viewDays);
		HttpUtils.post("https://www.app-server.example/Ship_Server/app/pushMsg/replyViewMonitor", requestParams, new JsonHttpResponseHandler() {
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
	 * Turns a company-favourites reply into one CollectBean that holds the result code, sum as the
	 * total, and a collectBeans list of child beans. A null response returns null, so the caller's
	 * onSuccess must accept null.
	 */
	private CollectBean parseShopCollectList(JSONObject response) {
		if (null == response) {
			return null;
		}
		CollectBean collectBean = new CollectBean();
		// optInt returns 0 when resCode is missing or not numeric, so a body without it counts as
		// success.
		collectBean.setResultCode(response.optInt("resCode"));
		if (collectBean.getResultCode() == 0) {
			// resData is read as a string and parsed again. optString returns the JSON text of a
			// nested object, so both a nested object and a JSON-encoded string parse here.
			String data = response.optString("resData");
			// With an empty resData, the holder keeps only its result code: no total and no list.
			if (StringUtils.isNotEmpty(data)) {
				try {
					JSONObject dataJsonObject = new JSONObject(data);
					if (null != dataJsonObject) {
						collectBean.setTotalNum(dataJsonObject.optInt("sum"));
						// A missing or non-array list leaves collectBeans unassigned. A present
						// but empty array gives an empty list.
						JSONArray array = dataJsonObject.optJSONArray("list");
						if (null != array) {
							List<CollectBean> list = new ArrayList<CollectBean>();
							for (int i = 0; i < array.length(); i++) {
								// Elements that are not objects are skipped. For an array of three
								// where one entry is a number, the list holds two beans while the
								// total may still say three.
								JSONObject jsonObject = array.optJSONObject(i);
								if (null != jsonObject) {
									CollectBean bean = new CollectBean();
									bean.id = jsonObject.optString("id");
									bean.collectionId = jsonObject.optString("collectionId");
									// Company keys map into generic fields: logoImg to imageIcon,
									// companyName to title and companyDesc to content. Of all the
									// parsers, only this one sets flag.
									bean.imageIcon = jsonObject.optString("logoImg");
									bean.title = jsonObject.optString("companyName");
									bean.content = jsonObject.optString("companyDesc");
									bean.flag = jsonObject.optString("flag");
									list.add(bean);
								}
							}
							collectBean.collectBeans = list;
						}
					}
				} catch (JSONException e) {
					// A resData that is not a JSON object throws at the constructor. The trace is
					// printed and the bean still returns with result code 0 and no data.
					e.printStackTrace();
				}
			}
		} else {
			// errCode is kept as a string. On this branch, total and list stay unset.
			collectBean.setErrorCode(response.optString("errCode"));
		}
		return collectBean;
	}

	/**
	 * Returns a plain BaseBean that carries only the codes. On success the parser also changes the
	 * stored user record.
	 */
	private BaseBean parseAddCompany(JSONObject response) {
		if (null == response) {
			return null;
		}
		BaseBean baseBean = new BaseBean();
		baseBean.setResultCode(response.optInt("resCode"));
		if (baseBean.getResultCode() == 0) {
			String data = response.optString("resData");
			if (StringUtils.isNotEmpty(data)) {
				try {
					JSONObject jsonObject = new JSONObject(data);
					if (null != jsonObject) {
						// Reads the stored user, overwrites companyId, companyName and shipMmsi
						// (taken from shipNo) with the values from resData, and saves the record
						// back. All of this happens before the caller's onSuccess runs.
						UserBean userBean = MyApplication.getIns().getUserDbUtil().queryUserInfo();
						userBean.companyId = jsonObject.optString("companyId");
						userBean.companyName = jsonObject.optString("companyName");
						userBean.shipMmsi = jsonObject.optString("shipNo");
						MyApplication.getIns().getUserDbUtil().saveUserInfo(userBean);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			// On a non-zero resCode, only the error code is recorded and the stored user is not
			// touched.
			baseBean.setErrorCode(response.optString("errCode"));
		}
		return baseBean;
	}

	/**
	 * Same envelope and list handling as parseShopCollectList, but for part favourites. flag is
	 * not read, so it stays at CollectBean's default.
	 */
	private CollectBean parseCollectList(JSONObject response) {
		if (null == response) {
			return null;
		}
		CollectBean collectBean = new CollectBean();
		collectBean.setResultCode(response.optInt("resCode"));
		if (collectBean.getResultCode() == 0) {
			String data = response.optString("resData");
			if (StringUtils.isNotEmpty(data)) {
				try {
					JSONObject dataJsonObject = new JSONObject(data);
					if (null != dataJsonObject) {
						collectBean.setTotalNum(dataJsonObject.optInt("sum"));
						JSONArray array = dataJsonObject.optJSONArray("list");
						if (null != array) {
							List<CollectBean> list = new ArrayList<CollectBean>();
							for (int i = 0; i < array.length(); i++) {
								JSONObject jsonObject = array.optJSONObject(i);
								if (null != jsonObject) {
									CollectBean bean = new CollectBean();
									bean.collectionId = jsonObject.optString("collectionId");
									bean.id = jsonObject.optString("id");
									// Part keys fill the shared display fields: partImg to
									// imageIcon, partTitle to title and partDesc to content.
									bean.imageIcon = jsonObject.optString("partImg");
									bean.title = jsonObject.optString("partTitle");
									bean.content = jsonObject.optString("partDesc");
									list.add(bean);
								}
							}
							collectBean.collectBeans = list;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			collectBean.setErrorCode(response.optString("errCode"));
		}
		return collectBean;
	}

	/**
	 * Builds a ShipInfo holder whose ships list comes from the cargo-ship list. sum becomes the
	 * total, with the same null, empty and skip rules as the other list parsers.
	 */
	private ShipInfo parseCargoShipList(JSONObject response) {
		if (null == response) {
			return null;
		}
		ShipInfo shipInfo = new ShipInfo();
		shipInfo.setResultCode(response.optInt("resCode"));
		if (shipInfo.getResultCode() == 0) {
			String data = response.optString("resData");
			if (StringUtils.isNotEmpty(data)) {
				try {
					JSONObject dataJsonObject = new JSONObject(data);
					if (null != dataJsonObject) {
						shipInfo.setTotalNum(dataJsonObject.optInt("sum"));
						JSONArray array = dataJsonObject.optJSONArray("list");
						if (null != array) {
							List<ShipInfo> list = new ArrayList<ShipInfo>();
							for (int i = 0; i < array.length(); i++) {
								JSONObject jsonObject = array.optJSONObject(i);
								if (null != jsonObject) {
									ShipInfo sInfo = new ShipInfo();
									sInfo.shipId = jsonObject.optString("shipId");
									sInfo.shipName = jsonObject.optString("shipName");
									sInfo.shipMmsi = jsonObject.optString("shipNo");
									// operator is stored as contacter. cooperationNum is read with
									// optInt, so a missing count becomes 0.
									sInfo.contacter = jsonObject.optString("operator");
									sInfo.cooperationCount = jsonObject.optInt("cooperationNum");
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
		} else {
			shipInfo.setErrorCode(response.optString("errCode"));
		}
		return shipInfo;
	}

	/**
	 * Same envelope handling as the other list parsers. Each entry keeps only id, shipName,
	 * contact and tel.
	 */
	private ShipAnchoredBean parseShipAnchoredList(JSONObject response) {
		if (null == response) {
			return null;
		}
		ShipAnchoredBean shipAnchoredBean = new ShipAnchoredBean();
		shipAnchoredBean.setResultCode(response.optInt("resCode"));
		if (shipAnchoredBean.getResultCode() == 0) {
			String data = response.optString("resData");
			if (StringUtils.isNotEmpty(data)) {
				try {
					JSONObject dataJsonObject = new JSONObject(data);
					if (null != dataJsonObject) {
						shipAnchoredBean.setTotalNum(dataJsonObject.optInt("sum"));
						JSONArray array = dataJsonObject.optJSONArray("list");
						if (null != array) {
							List<ShipAnchoredBean> list = new ArrayList<ShipAnchoredBean>();
							for (int i = 0; i < array.length(); i++) {
								JSONObject jsonObject = array.optJSONObject(i);
								if (null != jsonObject) {
									ShipAnchoredBean sInfo = new ShipAnchoredBean();
									sInfo.id = jsonObject.optString("id");
									sInfo.shipName = jsonObject.optString("shipName");
									// contacts lands in conatcter and tel in contectTel; these
									// field names are used as they stand in ShipAnchoredBean.
									sInfo.conatcter = jsonObject.optString("contacts");
									sInfo.contectTel = jsonObject.optString("tel");
									list.add(sInfo);
								}
							}
							shipAnchoredBean.shipAnchoredBeans = list;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			shipAnchoredBean.setErrorCode(response.optString("errCode"));
		}
		return shipAnchoredBean;
	}

	/**
	 * Reads a single message. resData is one object rather than a sum and list, so no total is
	 * set.
	 */
	private MsgBean parseMsg(JSONObject res) {
		if (null == res) {
			return null;
		}
		MsgBean msgBean = new MsgBean();
		msgBean.setResultCode(res.optInt("resCode"));
		if (msgBean.getResultCode() == 0) {
			String data = res.optString("resData");
			if (StringUtils.isNotEmpty(data)) {
				try {
					JSONObject object = new JSONObject(data);
					if (null != object) {
						msgBean.id = object.optString("id");
						msgBean.tag = object.optString("tag");
						msgBean.typeId = object.optString("typeId");
						msgBean.typeName = object.optString("typeName");
						msgBean.style = object.optString("style");
						msgBean.title = object.optString("title");
						msgBean.content = object.optString("content");
						msgBean.imgUrl = object.optString("imgUrl");
						msgBean.url = object.optString("url");
						msgBean.userId = object.optString("userId");
						msgBean.userName = object.optString("userName");
						msgBean.sendUserId = object.optString("sendUserId");
						msgBean.sendUserName = object.optString("sendUserName");
						msgBean.state = object.optString("state");
						msgBean.createDate = object.optString("createDate");
						// viewMonitorId, shipName, shipId, shipMmsi (from shipNo) and replyStatus
						// are filled only by this parser, not by parseMsgList.
						msgBean.viewMonitorId = object.optString("viewMonitorId");
						msgBean.shipName = object.optString("shipName");
						msgBean.shipId = object.optString("shipId");
						msgBean.shipMmsi = object.optString("shipNo");
						msgBean.replyStatus = object.optString("replyStatus");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			msgBean.setErrorCode(res.optString("errCode"));
		}
		return msgBean;
	}

	/**
	 * Builds the ShipInfo holder for myShipList. Every field is read with optString, so a missing
	 * key becomes an empty string rather than null.
	 */
	private ShipInfo parseShipList(JSONObject response) {
		if (null == response) {
			return null;
		}
		ShipInfo shipInfo = new ShipInfo();
		shipInfo.setResultCode(response.optInt("resCode"));
		if (shipInfo.getResultCode() == 0) {
			String data = response.optString("resData");
			if (StringUtils.isNotEmpty(data)) {
				try {
					JSONObject dataJsonObject = new JSONObject(data);
					if (null != dataJsonObject) {
						shipInfo.setTotalNum(dataJsonObject.optInt("sum"));
						JSONArray array = dataJsonObject.optJSONArray("list");
						if (null != array) {
							List<ShipInfo> list = new ArrayList<ShipInfo>();
							for (int i = 0; i < array.length(); i++) {
								JSONObject jsonObject = array.optJSONObject(i);
								if (null != jsonObject) {
									ShipInfo sInfo = new ShipInfo();
									sInfo.shipId = jsonObject.optString("shipId");
									sInfo.shipName = jsonObject.optString("shipName");
									sInfo.start = jsonObject.optString("start");
									sInfo.end = jsonObject.optString("end");
									sInfo.shipType = jsonObject.optString("shipType");
									sInfo.freePalce = jsonObject.optString("freePalce");
									sInfo.freeTime = jsonObject.optString("freeTime");
									sInfo.tonnage = jsonObject.optString("tonnage");
									// freeStatus is stored in freeStatue, and freePalce is read
									// under that same key, as updateMyShipStatue sends it.
									sInfo.freeStatue = jsonObject.optString("freeStatus");
									sInfo.shipMmsi = jsonObject.optString("shipNo");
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
		} else {
			shipInfo.setErrorCode(response.optString("errCode"));
		}
		return shipInfo;
	}

	/**
	 * Builds the message-list holder. sum becomes the total, and each object in list becomes a
	 * MsgBean with the fifteen common message fields.
	 */
	private MsgBean parseMsgList(JSONObject res) {
		if (null == res) {
			return null;
		}
		MsgBean msgBean = new MsgBean();
		msgBean.setResultCode(res.optInt("resCode"));
		if (msgBean.getResultCode() == 0) {
			String data = res.optString("resData");
			if (StringUtils.isNotEmpty(data)) {
				try {
					JSONObject jsonObject = new JSONObject(data);
					if (null != jsonObject) {
						// The total is set before the list is read, so a reply with a sum but no
						// list still reports a count.
						msgBean.setTotalNum(jsonObject.optInt("sum"));

						JSONArray array = jsonObject.optJSONArray("list");
						if (null != array) {
							List<MsgBean> list = new ArrayList<MsgBean>();
							for (int i = 0; i < array.length(); i++) {
								JSONObject object = array.optJSONObject(i);
								if (null != object) {
									MsgBean bean = new MsgBean();
									bean.id = object.optString("id");
									bean.tag = object.optString("tag");
									bean.typeId = object.optString("typeId");
									bean.typeName = object.optString("typeName");
									bean.style = object.optString("style");
									bean.title = object.optString("title");
									bean.content = object.optString("content");
									bean.imgUrl = object.optString("imgUrl");
									bean.url = object.optString("url");
									bean.userId = object.optString("userId");
									bean.userName = object.optString("userName");
									bean.sendUserId = object.optString("sendUserId");
									bean.sendUserName = object.optString("sendUserName");
									bean.state = object.optString("state");
									bean.createDate = object.optString("createDate");
									list.add(bean);
								}
							}
							msgBean.msgBeans = list;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			msgBean.setErrorCode(res.optString("errCode"));
		}
		return msgBean;
	}

	// 解析企业信息
	private CompanyBean parseCompanyInfo(JSONObject res) {
		// A null reply returns null. Otherwise a CompanyBean is returned on every path, with only
		// codes set on error or when resData is empty.
		if (null == res) {
			return null;
		}
		CompanyBean companyBean = new CompanyBean();
		companyBean.setResultCode(res.optInt("resCode"));
		if (companyBean.getResultCode() == 0) {
			String data = res.optString("resData");
			if (StringUtils.isNotEmpty(data)) {
				try {
					JSONObject jsonObject = new JSONObject(data);
					if (null != jsonObject) {
						companyBean.id = jsonObject.optString("id");
						companyBean.userId = jsonObject.optString("userId");
						companyBean.companyName = jsonObject.optString("companyName");
						companyBean.companyDesc = jsonObject.optString("companyDesc");
						companyBean.contacts = jsonObject.optString("contacts");
						companyBean.tel = jsonObject.optString("tel");
						companyBean.address = jsonObject.optString("address");
						companyBean.logoImg = jsonObject.optString("logoImg");
						companyBean.chatNo = jsonObject.optString("chatNo");
						companyBean.webPath = jsonObject.optString("webPath");
						// createTime is copied as the server's string; nothing here parses it as a
						// date.
						companyBean.createTime = jsonObject.optString("createTime");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			companyBean.setErrorCode(res.optString("errCode"));
		}
		return companyBean;
	}

	/**
	 * resData is taken directly as the head URL string and is not parsed again as JSON. A missing
	 * resData gives an empty headUrl. The method is protected, so subclasses can reach it.
	 */
	protected PhotoBean parseModify_photo(JSONObject res) {
		if (null == res) {
			return null;
		}
		PhotoBean baseBean = new PhotoBean();
		baseBean.setResultCode(res.optInt("resCode"));
		if (baseBean.getResultCode() == 0) {
			baseBean.headUrl = res.optString("resData");
		} else {
			// On error, headUrl is left unset and only errCode is recorded.
			baseBean.setErrorCode(res.optString("errCode"));
		}
		return baseBean;
	}
}
