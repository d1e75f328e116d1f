/*
 * Runs a two-part sign-up screen: the user asks for an SMS code for a phone number, then submits
 * name, phone, code, password, confirmation and a role in one request. The "get code" button
 * starts a countdown on a shared Handler, and the isRun flag blocks a second code request while
 * the countdown runs. Submitting runs a chain of field checks in a set order; each check stores
 * its trimmed value in a field that the later checks and the request read. On success the phone
 * number goes back to the caller through setResult before the screen finishes.
 */
package com.zenrorio.ui.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zenrorio.R;
import com.zenrorio.base.BaseActivity;
import com.zenrorio.base.interf.ResponseInterface;
import com.zenrorio.logic.RegisterLogic;
import com.zenrorio.model.BaseBean;
import com.zenrorio.utils.ScreenUtil;
import com.zenrorio.utils.StringUtils;

public class RegisteActivity extends BaseActivity{

	
	private LinearLayout baseInfoLL;
	private LinearLayout shipInfoLL;
	private boolean isFirstStep = true;
	private EditText nameEt;
	private EditText phoneEt;
	private Button nextBtn;
	private RadioButton shipOwnerBt;
	private RadioButton crewBt;
	private RadioButton consignorBt;
	private RadioButton logisticsBt;
	private ImageView protocalIv;
	/**
	 * Starts true, so agreement is assumed until the user taps the protocol row; onClick flips it
	 * and swaps the icon to match.
	 */
	private boolean isAgree = true;
	/**
	 * Set by checkRole to 0–3 in the order of the four role buttons; it keeps its old value when
	 * no button is checked, but isNoRole then stops the request.
	 */
	private int role = 0;
	private boolean isNoRole = true;
	private EditText msgCodeEt;
	private EditText pwdEt;
	private EditText confirmPwdEt;
	private String msgCode;
	private String pwd;
	private String confrimPwd;
	private String tel;
	private String name;
	private TextView getCodeTv;
	private static final int min = 6;
	private static final int max = 20;
	/**
	 * Seconds left on the code countdown; the runnable counts it down and stopRunnable puts it
	 * back to 90.
	 */
	private int recLen=90;
    /**
     * True from a successful code request until the countdown ends, so repeat taps on get_code
     * send nothing while it is set.
     */
    private boolean isRun = false;
    private Handler handler = new Handler();
    private String shipId;
    private String shipNub;
    private EditText shipIdEt;
    private EditText shipNubEt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		initView();
	}

	@Override
	protected void initView() {
		super.initView();
		titleTv.setText(R.string.register);
		rightBtn.setVisibility(View.GONE);
		nextBtn = (Button)findViewById(R.id.next_btn);
		nextBtn.setOnClickListener(this);
		baseInfoLL = (LinearLayout)findViewById(R.id.base_info_ll);
		shipInfoLL = (LinearLayout)findViewById(R.id.ship_info_ll);
		protocalIv = (ImageView)findViewById(R.id.protocal_btn);
		findViewById(R.id.protocal_btn_ll).setOnClickListener(this);
		findViewById(R.id.protocal_detail_btn).setOnClickListener(this);
		shipOwnerBt = (RadioButton)findViewById(R.id.user_role1_btn);
		crewBt = (RadioButton)findViewById(R.id.user_role2_btn);
		consignorBt = (RadioButton)findViewById(R.id.user_role3_btn);
		logisticsBt = (RadioButton)findViewById(R.id.user_role4_btn);
		nameEt = (EditText)findViewById(R.id.name_input);
		phoneEt = (EditText)findViewById(R.id.phone_input);
		msgCodeEt = (EditText)findViewById(R.id.input_code);
		getCodeTv = (TextView)findViewById(R.id.get_code);
		pwdEt = (EditText)findViewById(R.id.pwd_input);
		confirmPwdEt = (EditText)findViewById(R.id.pwd_confirm_input);
		getCodeTv.setOnClickListener(this);
		
		// The keyboard is forced open on the name field 200 ms after setup, once the layout is on
		// screen.
		new Handler().postDelayed(new Runnable() {						
			@Override
			public void run() {
				InputMethodManager imm = 
					    (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.showSoftInput(nameEt,
					    InputMethodManager.SHOW_FORCED);
			}
		}, 200);
	}
	/**
	 * 停止计时
	 */
	private void stopRunnable(){
		// Resetting to 90 and removing pending callbacks lets the next successful code request
		// start a full countdown with no leftover tick.
		recLen = 90;
		getCodeTv.setText(getResources().getString(R.string.get_code));
		handler.removeCallbacks(runnable);
		isRun = false;
	}
	/**
	 * 发送验证码按钮开始倒计时
	 */
    private Runnable runnable=new Runnable(){  
        @Override  
        public void run() {  
            // The first run comes straight from handler.post, so the label shows 89 at once; after
            // 88 more one-second ticks it shows 1, and the next tick reaches 0 and resets the
            // button.
            recLen--;
	        if(recLen==0){
		        	stopRunnable();
	        }else{	        	
	        	getCodeTv.setText(String.format(getResources().getString(R.string.get_code_new),recLen));
	        	handler.postDelayed(this, 1000);
	        }        
        }   
    };
    
  //发送验证码
  	private void getVerifyCode(){
  		// tel is not read here; it must already be filled by checkTel, which onClick calls just
  		// before this.
  		if(canSendReq()){
  			showProgressDialog(R.string.getting);
  			RegisterLogic.getInstance().registerGetCode(tel,registerGetCodeResponseInterface);
  		}
  	}
  	/*
  	 * 注册获取验证码返回结果接口
  	 */
  	private ResponseInterface registerGetCodeResponseInterface = new ResponseInterface(){
		@Override
		public void onSuccess(Object object) {
			Log.d("AOAO", "onsuccess----updateView------>");
			dismisProgressDialog();
			if (object != null) {
				BaseBean response = (BaseBean) object;
				if (response != null) {
					int resultCode = response.getResultCode();
					switch (resultCode) {
					// Result 0 starts the countdown and moves focus to the code box; result 1
					// shows a toast chosen by error code.
					case 0:
						showToast(R.string.msg_send_toast);
						handler.post(runnable);
	                    isRun = true;
	                    msgCodeEt.requestFocus();
				break;
					case 1:
						String errorCode = response.getErrorCode();
						// The codes are compared only when httpFailed returns false for them; an
						// unlisted code shows nothing.
						if (StringUtils.isNotEmpty(errorCode)) {
							if (!httpFailed(response.getErrorCode())) {
								if (errorCode.equals("1202")) {
									showToast(R.string.msg_send_toast_phone_registered);
								} else if (errorCode
										.equals("1203")) {
									showToast(R.string.msg_send_toast_phone_error);
								} else if(errorCode.equals("1204")){
									showToast(R.string.msg_send_failed_toast);
								}
							}
						}
						break;
					}
				}
			}
		}
		@Override
		public void onFailed(int errorCode, Object errorDescript) {
			httpFailed(errorCode);
		}
  		
  	};
	
	
	 /*
	  * 注册接口
	  */
	private ResponseInterface registerResponseInterface = new ResponseInterface(){
		@Override
		public void onSuccess(Object object) {
			dismisProgressDialog();
			if (object != null) {
				BaseBean response = (BaseBean) object;
				if (response != null) {
					int resultCode = response.getResultCode();
					switch (resultCode) {
					// The caller receives result code 1100 with the phone number under "account",
					// so it can prefill its own field.
					case 0:
						showToast(R.string.register_success);
						Intent intent = new Intent();
						intent.putExtra("account", tel);
						setResult(1100, intent);
						finish();
						break;
					case 1:
						String errorCode = response.getErrorCode();
						if (StringUtils.isNotEmpty(errorCode)) {
							if (!httpFailed(errorCode)) {
								if (errorCode.equals("1205")) {
									showToast(R.string.register_failed_code_error);
								} else if (errorCode.equals("1206")) {
									showToast(R.string.register_failed_code_time_out);
								} else if (errorCode.equals("1202")) {
									showToast(R.string.msg_send_toast_phone_registered);
								} else if (errorCode.equals("1207")) {
									showToast(R.string.pwd_not_equal_toast);
								} else if (errorCode.equals("1001")) {
									showToast(R.string.sys_error);
								}
							}
						}
						break;
					}
				}
			}		
		}
		@Override
		public void onFailed(int errorCode, Object errorDescript) {
			httpFailed(errorCode);
		}
		
	};
	
	/**
	 * Shows one toast and returns false for an empty or malformed number; as a side effect it
	 * stores the trimmed number in tel for the request.
	 */
	private boolean checkTel() {
		boolean isCorrect = false;
		tel = phoneEt.getText().toString().trim();
		if (StringUtils.isNotEmpty(tel)) {
			if (StringUtils.isPhoneNumber(tel)) {
				isCorrect = true;
			} else {
				showToast(R.string.illegal_tel);
			}
		} else {
			showToast(R.string.tel_is_null);
		}
		return isCorrect;
	}
	
	private boolean checkName(){
		boolean flag = false;
		name = nameEt.getText().toString().trim();
		if(StringUtils.isNotEmpty(name)){
			flag = true;
		}else{
			showToast(R.string.name_null_toast);
		}
		return flag;
	}
	
	private boolean checkMsgCode(){
		boolean flag = false;
		// Unlike the other inputs, the code is not trimmed before the empty check or before it is
		// sent.
		msgCode = msgCodeEt.getText().toString();
		if(StringUtils.isNotEmpty(msgCode)){
			flag = true;
		}else{
			showToast(R.string.msg_code_null_toast);
		}
		return flag;
	}
	
	/**
	 * Length is measured after trimming and both limits are inclusive: 5 characters is too short,
	 * 6 and 20 pass, 21 is too long.
	 */
	private boolean checkPwd(){
		boolean flag = false;
		pwd = pwdEt.getText().toString().trim();
		if(StringUtils.isNotEmpty(pwd)){
			int length = pwd.length();
			if(length < min){
				showToast(R.string.pwd_short);
			}else if(length > max){
				showToast(R.string.pwd_long);
			}else{
				flag = true;
			}
		}else{
			showToast(R.string.pwd_null_toast);
		}
		return flag;
	}
	
	private boolean checkConfirmPwd(){
		boolean flag = false;
		confrimPwd = confirmPwdEt.getText().toString().trim();
		if(StringUtils.isNotEmpty(confrimPwd)){
			int length = confrimPwd.length();
			if(length < min){
				showToast(R.string.pwd_short);
			}else if(length > max){
				showToast(R.string.pwd_long);
			}else{
				flag = true;
			}
		}else{
			showToast(R.string.confirmpwd_null_toast);
		}
		return flag;
	}
	
	/**
	 * Compares the fields filled by checkPwd and checkConfirmPwd, so it must run after both, as it
	 * does in onClick.
	 */
	private boolean confirmPwd(){
		boolean flag = false;
		if(confrimPwd.equals(pwd)){
			flag = true;
		}else{
			showToast(R.string.pwd_not_equal_toast);
		}
		return flag;
	}
	
	
	private void checkRole(){
		if(shipOwnerBt.isChecked()){
			role = 0;
			isNoRole = false;
		}else if(crewBt.isChecked()){
			role = 1;
			isNoRole = false;
		}else if(consignorBt.isChecked()){
			role = 2;
			isNoRole = false;
		}else if(logisticsBt.isChecked()){
			role = 3;
			isNoRole = false;
		}else{
			isNoRole = true;
		}
	}
	
	//注册
	private void register(){
		if(canSendReq()){
			showProgressDialog(R.string.operating);
			// The role goes out as its decimal string, for example "2" for the third button; the
			// confirmation password is sent as well as the password.
			RegisterLogic.getInstance().register(name, tel,msgCode, pwd, confrimPwd,String.valueOf(role), registerResponseInterface);
		}
	}
	
	
	
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.get_code:
			// The number is checked on every tap, but a new request is sent only while no
			// countdown is running.
			if(checkTel()){
				if(isRun == false){
					//发送验证码
					getVerifyCode();
				}
			}
			break;
		case R.id.next_btn:
			// The && chain stops at the first failing check, so the user sees one toast at a time;
			// the role and the agreement are checked only after every field passes.
			if(checkName()&&checkTel()&&checkMsgCode()&&checkPwd()&&checkConfirmPwd()&&confirmPwd()){
					checkRole();
					if(!isNoRole){
						if(isAgree){
							register();
						}else{
							showToast(R.string.register_protocal);
						}
					}else{
						showToast(R.string.no_role);
					}
				}
			break;
		case R.id.protocal_btn_ll:
			if(isAgree){
				isAgree = false;
				protocalIv.setImageResource(R.drawable.protocal_noagree);
			}else{
				isAgree = true;
				protocalIv.setImageResource(R.drawable.protocal_agree);
			}
			break;
			
		case R.id.protocal_detail_btn:
			Intent protocalDetailIntent = new Intent(this,ProtocalActivity.class);
			startActivity(protocalDetailIntent);
			break;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		ScreenUtil.hideInputMethod(this, nameEt);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the runnable stops a running countdown from updating the label after the screen
		// is destroyed.
		handler.removeCallbacks(runnable);
	}
}
