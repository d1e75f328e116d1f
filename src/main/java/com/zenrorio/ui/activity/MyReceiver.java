/*
 * Handles JPush broadcasts and branches on the intent action. A new registration id is saved
 * through the application. A custom message or a received notification sets the application's
 * new-message flag and re-broadcasts Constant.ACTION. Opening a notification clears that flag,
 * reads msgId from the JSON extras and, if the user is logged in, fetches that message through
 * MyLogic; responseInterface then picks the screen to open. The context field is set at the start
 * of every onReceive, and the asynchronous callback and loginTip use it afterwards.
 */
package com.zenrorio.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.zenrorio.Constant;
import com.zenrorio.MyApplication;
import com.zenrorio.base.interf.ResponseInterface;
import com.zenrorio.logic.MyLogic;
import com.zenrorio.model.MsgBean;
import com.zenrorio.model.ShipInfo;
import com.zenrorio.ui.activity.homepage.MsgListActivity;
import com.zenrorio.ui.activity.homepage.NotificationMsgActivity;
import com.zenrorio.ui.activity.homepage.ShipStatueActivity;
import com.zenrorio.ui.activity.my.LoginActivity;
import com.zenrorio.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";

	/**
	 * Set by each onReceive and read later by responseInterface and loginTip, so it holds the
	 * context of the most recent broadcast.
	 */
	private Context context;

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;

		Bundle bundle = intent.getExtras();
		// printBundle writes every extra key and its value into this debug line.
		Log.d(TAG,
				"[MyReceiver] onReceive - " + intent.getAction()
						+ ", extras: " + printBundle(bundle));

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			// 获取registerid
			String regId = bundle
					.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
			// Persisted so later code can send this device's push id to the server.
			MyApplication.getIns().getRegisterIdUtil().saveRegisterId(regId);

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
				.getAction())) {
			// 自定义消息
			Log.d(TAG,
					"[MyReceiver] 接收到推送下来的自定义消息: "
							+ bundle.getString(JPushInterface.EXTRA_MESSAGE));

			// Only the flag and the Constant.ACTION broadcast reach the rest of the app; the
			// message body itself is only logged.
			MyApplication.getIns().isHasNewMsg = true;
			Intent i = new Intent();
			i.setAction(Constant.ACTION);
			context.sendBroadcast(i);

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {
			// 通知消息
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
			// The notification id is read only for the log line below.
			int notifactionId = bundle
					.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);

			MyApplication.getIns().isHasNewMsg = true;
			Intent i = new Intent();
			i.setAction(Constant.ACTION);
			context.sendBroadcast(i);

			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
			// Opening a notification counts as reading it, so the new-message flag is cleared
			// before any fetch.
			MyApplication.getIns().isHasNewMsg = false;
			try {
				// EXTRA_EXTRA must be a JSON object string; if it is not, the catch below is
				// reached and nothing is opened. optString returns "" when msgId is missing.
				JSONObject json = new JSONObject(intent.getExtras().getString(
						JPushInterface.EXTRA_EXTRA));
				String msgId = json.optString("msgId");
				Log.d("AOAO", "msgId--->" + msgId);
				// isLogin opens LoginActivity on every false path, so a logged-out user sees the
				// login screen instead of the message.
				if (isLogin()) {
					getNotifyMsg(msgId);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent
				.getAction())) {
			Log.d(TAG,
					"[MyReceiver] 用户收到到RICH PUSH CALLBACK: "
							+ bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent
				.getAction())) {
			// Defaults to false when the extra is absent.
			boolean connected = intent.getBooleanExtra(
					JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.e(TAG, "[MyReceiver]" + intent.getAction()
					+ " connected state change to " + connected);
		} else {
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	private void getNotifyMsg(String msgId) {
		// The result arrives asynchronously in responseInterface, which uses the stored context.
		MyLogic.getInstance().getNotiMsg(msgId, responseInterface);
	}

	private void registerReceiver() {
	}

	/**
	 * Routes by the fetched message: resultCode 0 with typeId 1005 opens NotificationMsgActivity,
	 * typeId 1006 opens ShipStatueActivity, and any other or empty typeId opens MsgListActivity. A
	 * non-zero resultCode also opens MsgListActivity; a null bean or onFailed opens nothing.
	 */
	private ResponseInterface responseInterface = new ResponseInterface() {

		@Override
		public void onSuccess(Object object) {
			MsgBean msgBean = (MsgBean) object;
			if (msgBean != null) {
				if (msgBean.getResultCode() == 0) {
					if (StringUtils.isNotEmpty(msgBean.typeId)) {
						if (msgBean.typeId.equals(Constant.MSG_TYPEID_1005)) {
							Intent i = new Intent(context,
									NotificationMsgActivity.class);
							i.putExtra("msgBean", msgBean);
							// NEW_TASK is required because a receiver context is not an Activity;
							// CLEAR_TOP reuses an instance already in the task.
							i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TOP);
							context.startActivity(i);
						} else if (msgBean.typeId.equals(Constant.MSG_TYPEID_1006)) {
							Intent i = new Intent(context,
									ShipStatueActivity.class);
							// ShipStatueActivity receives a ShipInfo assembled from the message
							// fields, not the MsgBean itself.
							ShipInfo shipInfo = new ShipInfo();
							shipInfo.shipName = msgBean.shipName;
							shipInfo.shipId = msgBean.shipId;
							shipInfo.shipMmsi = msgBean.shipMmsi;
							// The owner who answered, so a new request after a refusal goes to them.
							shipInfo.shipUserId = msgBean.sendUserId;
							i.putExtra("shipInfo", shipInfo);
							// 是否是消息点击进来的
							i.putExtra("isMsg", true);
							// isAccept is true only when replyStatus equals the string form of
							// REPLY_STATUE_AGREE; every other status gives false.
							if (msgBean.replyStatus.equals(String.valueOf(Constant.REPLY_STATUE_AGREE))) {
								i.putExtra("isAccept", true);
							} else {
								i.putExtra("isAccept", false);
							}
							i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TOP);
							context.startActivity(i);
						} else {
							Intent i = new Intent(context, MsgListActivity.class);
							i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TOP);
							context.startActivity(i);
						}
					} else {
						Intent i = new Intent(context, MsgListActivity.class);
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP);
						context.startActivity(i);
					}
					return;
				}
				Intent i = new Intent(context, MsgListActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(i);
			}
		}

		@Override
		public void onFailed(int errorCode, Object errorDescript) {

		}

	};

	/**
	 * Checks the in-memory userBean first. If it is null, the user is loaded from the local
	 * database into the static field, so later calls can skip the query. Returns true only for a
	 * non-empty userId.
	 */
	protected boolean isLogin() {
		if (MyApplication.userBean != null) {
			if (StringUtils.isNotEmpty(MyApplication.userBean.userId)) {
				return true;
			}
			loginTip();
			return false;
		}
		MyApplication.userBean = MyApplication.getIns().getUserDbUtil()
				.queryUserInfo();
		if (MyApplication.userBean != null) {
			if (StringUtils.isNotEmpty(MyApplication.userBean.userId)) {
				return true;
			}
			loginTip();
			return false;
		}
		loginTip();
		return false;
	}

	/**
	 * Starts LoginActivity with only NEW_TASK, which is needed when starting from the receiver's
	 * context.
	 */
	private void loginTip() {
		Intent i = new Intent();
		i.setClass(context, LoginActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		// The notification id is read with getInt and the connection flag with getBoolean to match
		// how they are stored; every other key is read as a String.
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

}
