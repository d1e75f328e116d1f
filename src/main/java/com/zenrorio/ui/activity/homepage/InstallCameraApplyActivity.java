/*
 * Collects a contact phone, a name and free text for a camera installation request. When the
 * top-right button is pressed, it sends them through ShipStatueLogic. checkInput validates in
 * order and stops at the first problem with a toast, and the callback closes the screen only when
 * the server's result code is 0.
 */
package com.zenrorio.ui.activity.homepage;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.zenrorio.R;
import com.zenrorio.base.BaseActivity;
import com.zenrorio.base.interf.ResponseInterface;
import com.zenrorio.logic.ShipStatueLogic;
import com.zenrorio.model.BaseBean;
import com.zenrorio.utils.StringUtils;

/**安装摄像机界面*/
public class InstallCameraApplyActivity extends BaseActivity {

	// 联系手机，名字，其他
	private EditText phoneEt, nameEt, contentEt;
    private RelativeLayout productInfoRl;
	// 输入信息
	private String phone, name, content;

	/**
	 * A null bean only dismisses the progress dialog. A non-zero result code shows the failure
	 * toast only when httpFailed returns false for the error code; transport failures go to
	 * httpFailed alone.
	 */
	private ResponseInterface responseInterface = new ResponseInterface() {

		@Override
		public void onSuccess(Object object) {
			dismisProgressDialog();
			BaseBean baseBean = (BaseBean) object;
			if (baseBean != null) {
				if (baseBean.getResultCode() == 0) {
					showToast(R.string.apply_send_success);
					InstallCameraApplyActivity.this.finish();
				} else {
					if (!httpFailed(baseBean.getErrorCode())) {
						showToast(R.string.apply_send_failed);
					}
				}
			}
		}

		@Override
		public void onFailed(int errorCode, Object errorDescript) {
			httpFailed(errorCode);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.install_camera_apply);
		initView();
	}

	@Override
	protected void initView() {
		super.initView();
		titleTv.setText(R.string.install_apply);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setOnClickListener(this);
		phoneEt = (EditText) findViewById(R.id.install_camera_input_phone);
		nameEt = (EditText) findViewById(R.id.install_camera_input_name);
		contentEt = (EditText) findViewById(R.id.install_camera_input_other);
		productInfoRl = (RelativeLayout) findViewById(R.id.product_info_rl);
		productInfoRl.setOnClickListener(this);
	}

	/**
	 * The phone must be non-empty and pass isPhoneNumber, and then the name must be non-empty; the
	 * other text may be empty. The values are kept in fields because applyInstallCamera reads them
	 * from there.
	 */
	private void checkInput() {
		phone = phoneEt.getText().toString();
		if (StringUtils.isNotEmpty(phone)) {
			if (StringUtils.isPhoneNumber(phone)) {
				name = nameEt.getText().toString();
				if (StringUtils.isNotEmpty(name)) {
					content = contentEt.getText().toString();
					applyInstallCamera();
				} else {
					showToast(R.string.modify_name_tip);
				}
			} else {
				showToast(R.string.illegal_tel);
			}
		} else {
			showToast(R.string.install_camera_input_phone);
		}
	}

	/**
	 * When canSendReq fails, nothing is sent and no progress dialog appears.
	 */
	private void applyInstallCamera() {
		if (canSendReq()) {
			showProgressDialog(R.string.operating);
			ShipStatueLogic.getInstance().applyInstallCamera(phone, name,
					content, responseInterface);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.right_btn:
			checkInput();
			break;

		default:
			break;
		}
	}
}
