/*
 * Shows the signed-in user's company profile and opens the add or edit form for it. Each onResume
 * picks the request action from the stored user type and asks MyLogic for the company.
 * responseInterface stores the result in companyBean and copies its id and name into the local
 * user record. It then either fills the text views through updateView or switches to the empty
 * view. The edit button later reads the visibility of contentSv, which that callback sets, to
 * choose between editing the loaded bean and adding a new one.
 */
package com.zenrorio.ui.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenrorio.Constant;
import com.zenrorio.MyApplication;
import com.zenrorio.R;
import com.zenrorio.base.BaseActivity;
import com.zenrorio.base.interf.ResponseInterface;
import com.zenrorio.logic.MyLogic;
import com.zenrorio.model.CompanyBean;
import com.zenrorio.model.UserBean;
import com.zenrorio.utils.StringUtils;

/**
 * 我的公司信息
 */
public class MyCompanyInfoActivity extends BaseActivity {

    /** 公司名称 **/
    private TextView companyNameTv;

    /** 公司简介 **/
    private TextView companyInfoTv;

    /** 联系人 **/
    private TextView companyContacterTv;

    /** 联系电话 **/
    private TextView companyContactTelTv;

    /** 聊天编号 **/
    private TextView companyChatNumbTv;

    /** 公司地址 **/
    private TextView companyAddressTv;

    /** 公司网址 **/
    private TextView companyNetAddressTv;

    /** 内容 **/
    private ScrollView contentSv;

    /** 没数据的时候 **/
    private LinearLayout noDataLl;

    /** 没数据提示 **/
    private TextView noDataTv;

    /** 公司信息 **/
    private CompanyBean companyBean;

    /** 接口地址 **/
    private String action;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_company_info);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isLoginNoLoginTip()) {
            // userType is stored as text, and parseInt throws NumberFormatException if it is not a
            // whole number. Type 2 selects the logistic-company action and type 3 the other
            // company action. For any other value, action keeps whatever it held before, which is
            // null on the first resume.
            int usertype = Integer.parseInt(MyApplication.getIns().getUserDbUtil().queryUserInfo().userType);

            switch (usertype) {
                case 2:
                    action = Constant.LOGISTIC_COMPANY_ACTION;
                    break;
                case 3:
                    action = Constant.BASE_COMPANYTION_ACTION;
                    break;

                default:
                    break;
            }
        }
        // This also runs when isLoginNoLoginTip returns false, in which case action is left as it
        // was.
        getCompanyInfo();
    }

    /**
     * 获取公司信息
     */
    private void getCompanyInfo() {
        // When canSendReq refuses, no dialog is shown and the screen keeps its current contents.
        // Otherwise the dialog stays up until responseInterface dismisses it.
        if (canSendReq()) {
            showProgressDialog(R.string.getting);

            MyLogic.getInstance().getCompanyInfo(action, responseInterface);
        }
    }

    /**
     * Called only after a successful response with a non-empty id, so companyBean is set. Name,
     * description, address, contact and phone are shown as received, while chat number and web
     * address fall back to the info_null text when empty.
     */
    private void updateView() {
        companyNameTv.setText(companyBean.companyName);
        companyInfoTv.setText(companyBean.companyDesc);
        companyAddressTv.setText(companyBean.address);
        companyContacterTv.setText(companyBean.contacts);
        companyContactTelTv.setText(companyBean.tel);
        if (StringUtils.isNotEmpty(companyBean.chatNo)) {
            companyChatNumbTv.setText(companyBean.chatNo);
        } else {
            companyChatNumbTv.setText(R.string.info_null);
        }
        if (StringUtils.isNotEmpty(companyBean.webPath)) {
            companyNetAddressTv.setText(companyBean.webPath);
        } else {
            companyNetAddressTv.setText(R.string.info_null);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        titleTv.setText(R.string.personal_my_company_info);
        rightBtn.setText(R.string.edit);
        rightBtn.setOnClickListener(this);
        contentSv = (ScrollView) findViewById(R.id.content_sl);
        noDataLl = (LinearLayout) findViewById(R.id.no_data);
        noDataTv = (TextView) findViewById(R.id.data_null);
        noDataTv.setText(R.string.company_no_data);

        companyNameTv = (TextView) findViewById(R.id.company_name);
        companyInfoTv = (TextView) findViewById(R.id.company_info);
        companyAddressTv = (TextView) findViewById(R.id.address);
        companyContactTelTv = (TextView) findViewById(R.id.contact_tel);
        companyContacterTv = (TextView) findViewById(R.id.contacter);
        companyChatNumbTv = (TextView) findViewById(R.id.chatnumb);
        companyNetAddressTv = (TextView) findViewById(R.id.net_address);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.right_btn:
                Intent addIntent = new Intent(this, AddMyCompanyInfoActivity.class);
                // contentSv is visible only after a response that carried a company id. In that
                // state the form opens in edit mode with the loaded bean; otherwise it opens in
                // add mode with no bean.
                if (contentSv.getVisibility() == View.VISIBLE) {
                    addIntent.putExtra("isEdit", true);
                    addIntent.putExtra("bean", companyBean);
                } else {
                    addIntent.putExtra("isEdit", false);
                }
                startActivity(addIntent);
                // 如果显示添加公司，则跳转到公司信息添加界面

                break;

            default:
                break;
        }
    }

    /**
     * 回调 **/
    private ResponseInterface responseInterface = new ResponseInterface() {

        @Override
        public void onSuccess(Object object) {
            dismisProgressDialog();
            // companyBean is replaced on every response, so the previous company is dropped even
            // when this response has no id or a non-zero result code.
            companyBean = (CompanyBean) object;
            if (companyBean != null) {
                if (companyBean.getResultCode() == 0) {
                    // 没有就显示没数据
                    if (StringUtils.isNotEmpty(companyBean.id)) {
                        // Copies the company id and name into the locally stored user record
                        // before showing the data.
                        UserBean userBean = MyApplication.getIns().getUserDbUtil().queryUserInfo();
                        userBean.companyId = companyBean.id;
                        userBean.companyName = companyBean.companyName;
                        MyApplication.getIns().getUserDbUtil().saveUserInfo(userBean);
                        contentSv.setVisibility(View.VISIBLE);
                        noDataLl.setVisibility(View.GONE);
                        rightBtn.setVisibility(View.VISIBLE);
                        rightBtn.setText(R.string.edit);
                        updateView();
                    } else {
                        contentSv.setVisibility(View.GONE);
                        noDataLl.setVisibility(View.VISIBLE);
                        rightBtn.setVisibility(View.VISIBLE);
                        rightBtn.setText(R.string.add);
                    }
                } else {
                    // httpFailed gets the error code first, and this screen handles the error
                    // itself only when that returns false. Code "1004" skips the load_failed toast
                    // but still switches to the empty view with the add button.
                    if (!httpFailed(companyBean.getErrorCode())) {
                        if (!companyBean.getErrorCode().equals("1004")) {
                            showToast(R.string.load_failed);
                        }
                        contentSv.setVisibility(View.GONE);
                        noDataLl.setVisibility(View.VISIBLE);
                        rightBtn.setVisibility(View.VISIBLE);
                        rightBtn.setText(R.string.add);
                    }
                }
            }

        }

        @Override
        public void onFailed(int errorCode, Object errorDescript) {
            // A transport failure closes the screen instead of showing the empty view.
            httpFailed(errorCode);
            finish();
        }
    };
}
