/*
 * Shows one recruitment post, loaded by the "recruitId" extra. onCreate reads "from" to decide
 * whether an edit button appears. onResume fetches the details again on every resume, including
 * after returning from the edit screen. The response callback stores the CrewBean and fills the
 * fields through updateView, which also decides how the phone number is shown and keeps the full
 * number for dialling. Edit opens PubStaffRecruitmentActivity in edit mode on its recruitment
 * page, passing the stored bean.
 */
package com.zenrorio.ui.activity.homepage;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenrorio.Constant;
import com.zenrorio.R;
import com.zenrorio.base.BaseActivity;
import com.zenrorio.base.interf.ResponseInterface;
import com.zenrorio.logic.RecruitLogic;
import com.zenrorio.model.CrewBean;
import com.zenrorio.utils.StringUtils;

/**
 * 招聘详情页
 *
 */
public class RecruitDetailActivity extends BaseActivity{
	private TextView recruitNameTv;//招工、招聘名称
	
	private TextView shipNameTv;//船名
	
	private TextView shipBelogngsTv;//所属
	
	private TextView workTimeTv;//作业时间
	
	private TextView baseCompanyTv;//基地公司
	
	private TextView tranportTypeTv;//运输类别
	
	private TextView crewTypeTv;//船员类别
	
	private TextView crewLevelTv;//船员等级
	
	private TextView shipTypeTv;//船型
	
	private TextView shipTonnageTv;//船吨
	
	private TextView salaryTv;//薪资
	
	private TextView conatcterTv;//联系人
	
	private TextView conatctTelTv;//联系方式
	
	private int from;//来自哪里， 招聘列表1， 个人中心2
	
	private String recruitId;//招聘ID
	
	/**
	 * Set from bean.tel in updateView; the full number is dialled even when the screen shows it
	 * masked.
	 */
	private String phone = "";
	
	/**
	 * Null until the first successful response; the edit intent passes it as it is.
	 */
	private CrewBean bean;//详情内容数据
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recruit_detail);
		initView();
		Intent intent = getIntent();
		
		if(intent!=null){
			from = intent.getIntExtra("from", Constant.FROM_HOME);//默认来自招聘页面
			// Only FROM_MY shows the edit button and registers its click.
			if(from == Constant.FROM_MY){
				rightBtn.setVisibility(View.VISIBLE);
				rightBtn.setText(R.string.edit);
				rightBtn.setOnClickListener(this);
			}else{
				rightBtn.setVisibility(View.GONE);
			}
			recruitId = intent.getStringExtra("recruitId");
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the fields refresh after the user comes back from editing.
		getRecruitDetail(recruitId);
	}
	
	@Override
	protected void initView() {
		super.initView();
		titleTv.setText(R.string.recruit_detail_title);
		
		recruitNameTv = (TextView) findViewById(R.id.recruit_name);
		
		shipNameTv = (TextView) findViewById(R.id.ship_name);
		
		shipBelogngsTv = (TextView) findViewById(R.id.ship_belongs);
		
		workTimeTv = (TextView) findViewById(R.id.work_time);
		
		baseCompanyTv = (TextView) findViewById(R.id.ship_base_company);
		
		tranportTypeTv = (TextView) findViewById(R.id.transport_type);
		
		crewTypeTv = (TextView) findViewById(R.id.crew_type);
		
		crewLevelTv = (TextView) findViewById(R.id.crew_level);
		
		shipTypeTv = (TextView) findViewById(R.id.ship_type);
		
		shipTonnageTv = (TextView) findViewById(R.id.ship_tonnage);
		
		salaryTv = (TextView) findViewById(R.id.salary);
		
		conatcterTv = (TextView) findViewById(R.id.ship_contacter);
		
		conatctTelTv = (TextView) findViewById(R.id.ship_contact_method);
		conatctTelTv.setOnClickListener(this);
	}
	
	
	/**
	 * 获取详情
	 */
	private void getRecruitDetail(String recruitId) {
		// The request is sent only when canSendReq allows it; otherwise no dialog appears and the
		// fields keep their current values.
		if(canSendReq()){
			showProgressDialog(R.string.getting);
	        RecruitLogic.getInstance().getRecruitDetail(recruitId, responseInterface);
		}
    }

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.right_btn:
			Intent pubIntent = new Intent(this, PubStaffRecruitmentActivity.class);
			pubIntent.putExtra("from", Constant.FROM_MY);
			// Page 0 is the recruitment form, and isEdit plus the bean make that screen prefill
			// and submit as an edit.
			pubIntent.putExtra("curType", 0);
			pubIntent.putExtra("isEdit", true);
			pubIntent.putExtra("bean", bean);
			startActivity(pubIntent);
			break;
		case R.id.ship_contact_method:
			Intent intent=new Intent(Intent.ACTION_VIEW);
			// Dials the unmasked number kept in phone, not the displayed text.
			intent.setData(Uri.parse("tel:"+phone));
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	 /**
     * 请求结果回调
     */
    private ResponseInterface responseInterface = new ResponseInterface() {
        @Override
        public void onSuccess(Object object) {
            dismisProgressDialog();
            CrewBean bean = (CrewBean) object;
            if (bean != null) {
                // A resultCode of 0 means success; otherwise the error code goes to httpFailed,
                // and the generic toast appears only when httpFailed returns false.
                if (bean != null && bean.getResultCode() == 0) {
                	RecruitDetailActivity.this.bean = bean;
                	updateView(bean);
                } else {
                    if(!httpFailed(bean.getErrorCode())){
                        showToast(R.string.load_failed);
                    }
                }
            }
        }

        @Override
        public void onFailed(int errorCode, Object errorDescript) {
            // A transport failure is handed to httpFailed with its code.
            httpFailed(errorCode);
        }
    };
    
    private void updateView(CrewBean bean){
    	recruitNameTv.setText(bean.crewJobName);
    	
    	showTextWillNull(bean.shipName, shipNameTv);
    	
    	shipBelogngsTv.setText(bean.belong);
    	
    	showTextWillNull(bean.workTime, workTimeTv);
    	
    	showTextWillNull(bean.baseCompany, baseCompanyTv);
    	
    	tranportTypeTv.setText(bean.trafficType);
    	
    	crewTypeTv.setText(bean.crewType);
    	
    	crewLevelTv.setText(bean.crewLevel);
    	
    	shipTypeTv.setText(bean.shipType);
    	
    	showTextWillNull(bean.tonnage, shipTonnageTv);
    	
    	// An empty amount or "0" shows the salary_face text; otherwise the amount gets a currency
    	// suffix, so "5000" shows "5000元".
    	if(StringUtils.isEmpty(bean.money) || bean.money.equals("0")){
    		salaryTv.setText(getResources().getString(R.string.salary_face));
    	}else{
    		salaryTv.setText(bean.money+"元");
    	}
    	
    	conatcterTv.setText(bean.name);
    	
    	String tel = bean.tel;
    	phone = bean.tel;
    	// From the list the number is masked; from the personal area it is shown in full; any
    	// other source leaves the text unchanged.
    	switch (from) {
        case Constant.FROM_HOME:
        	// A number too short for the mask (first 3 and last 4) shows as it is, and none as "".
        	if (tel == null || tel.length() < 7) {
        		conatctTelTv.setText(tel == null ? "" : tel);
        		break;
        	}
        	// Keeps the first 3 and last 4 digits, so "13812345678" becomes "138", then the
        	// tel_hide text, then "5678".
        	conatctTelTv.setText(tel.substring(0, 3) + getResources().getString(R.string.tel_hide) + tel.substring(tel.length() - 4, tel.length()));
            break;
        case Constant.FROM_MY:
        	conatctTelTv.setText(tel);
            break;
        default:
            break;
        }
    }

}
