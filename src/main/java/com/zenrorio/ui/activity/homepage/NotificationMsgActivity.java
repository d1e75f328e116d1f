/*
 * Shows an incoming request message as a dialog with agree and disagree buttons and a day counter,
 * sends the chosen reply, and then closes. The message arrives as a serializable intent extra
 * under "msgBean". The dialog's buttons all route to onClick, which either adjusts day or sets
 * agree before reply sends both together with the message's viewMonitorId.
 */
package com.zenrorio.ui.activity.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrorio.R;
import com.zenrorio.base.BaseActivity;
import com.zenrorio.base.interf.ResponseInterface;
import com.zenrorio.logic.MyLogic;
import com.zenrorio.model.BaseBean;
import com.zenrorio.model.MsgBean;

/**
 * 监控申请通知对话框
 */
public class NotificationMsgActivity extends BaseActivity {
	/**
	 * Read from the intent. If the extra is missing, the dialog still opens but the sender and
	 * content fields are left unset.
	 */
	private MsgBean msgBean;
	private ImageView splusIv;
	private TextView daysTv;
	/**
	 * Sent as the string "true" or "false", depending on which button was pressed.
	 */
	private String agree;
	/**
	 * Number of days shown in the dialog and sent with the reply. It starts at 10, and the minus
	 * button stops at 1.
	 */
	private int day = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent != null) {
			msgBean = (MsgBean) intent.getSerializableExtra("msgBean");
		}
		// No content view is set here; the screen's interface is the dialog opened by
		// showDisagreeReqDialog.
		showDisagreeReqDialog();
	}

	@Override
	protected void initView() {
		super.initView();
	}

	private void showDisagreeReqDialog() {
		View view = LayoutInflater.from(NotificationMsgActivity.this).inflate(R.layout.view_monitor_msg_dialog, null);
		view.findViewById(R.id.cancel_dialog).setOnClickListener(this);
		splusIv = (ImageView) view.findViewById(R.id.splus_iv);
		splusIv.setOnClickListener(this);
		view.findViewById(R.id.add_iv).setOnClickListener(this);
		view.findViewById(R.id.request_agree_btn).setOnClickListener(this);
		view.findViewById(R.id.request_disagree_btn).setOnClickListener(this);
		TextView phoneTv = (TextView) view.findViewById(R.id.request_phone);
		TextView contentTv = (TextView) view.findViewById(R.id.msg_content);
		daysTv = (TextView) view.findViewById(R.id.days);
		if (msgBean != null) {
			phoneTv.setText(msgBean.sendUserName);
			contentTv.setText("留言："+msgBean.content);
		}
		showDialog(view, false, R.style.MyDialog);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.cancel_dialog:
			dismissDialog();
			finish();
			break;
		case R.id.splus_iv:
			// Lowering stops at 1, where the minus icon switches to splus_enable. For example,
			// from 2 one press gives 1, and further presses only rewrite the label.
			if (day > 1) {
				day--;
				if (day == 1) {
					splusIv.setImageResource(R.drawable.splus_enable);
				} else {
					splusIv.setImageResource(R.drawable.splus);
				}
			}
			daysTv.setText(day + "天");
			break;
		case R.id.add_iv:
			// Raising has no upper limit, and any value above 1 shows the normal minus icon.
			day++;
			if (day == 1) {
				splusIv.setImageResource(R.drawable.splus_enable);
			} else {
				splusIv.setImageResource(R.drawable.splus);
			}
			daysTv.setText(day + "天");
			break;
		case R.id.request_agree_btn:
			agree = "true";
			reply();
			break;
		case R.id.request_disagree_btn:
			agree = "false";
			reply();
			break;
		default:
			break;
		}
	}

	/**
	 * 回复
	 */
	private void reply() {
		// The current day count is sent with both agree and disagree replies.
		if (canSendReq()) {
			showProgressDialog(R.string.operating);
			MyLogic.getInstance().replyMsg(msgBean.viewMonitorId,
					agree, day, responseInterface);
		}

	}

	private ResponseInterface responseInterface = new ResponseInterface() {
		@Override
		public void onSuccess(Object object) {
			dismisProgressDialog();
			BaseBean baseBean = (BaseBean) object;
			if (baseBean != null) {
				if (baseBean.getResultCode() == 0) {
					showToast(R.string.reply_success);
					// Only a successful reply closes the dialog and the screen; a failure leaves
					// them open so the user can try again.
					dismissDialog();
					finish();
				} else {
					if (!httpFailed(baseBean.getErrorCode())) {
						showToast(R.string.reply_failed);
					}
				}
			}
		}

		@Override
		public void onFailed(int errorCode, Object errorDescript) {
			httpFailed(errorCode);
		}
	};

}
