/*
 * Shows one company's goods listing by its id. onCreate reads the id from the launching intent's
 * "applicationId" extra, and getDetail requests the listing through HomePageLogic. The callback
 * fills the text views from the returned LogisticsBean when its result code is 0, and otherwise
 * shows an error toast unless httpFailed returns true for the code.
 */
package com.zenrorio.ui.activity.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.zenrorio.R;
import com.zenrorio.base.BaseActivity;
import com.zenrorio.base.interf.ResponseInterface;
import com.zenrorio.logic.HomePageLogic;
import com.zenrorio.model.LogisticsBean;
import com.zenrorio.utils.StringUtils;

public class LogisticsDetailActivity extends BaseActivity {
    private String id;
    private TextView companyNameTv, goodsNameTv, tonnageTv, loadUnloadPlaceTv,
            loadTimeTv, companyInfoTv, netAddressTv, chatNumbTv, addressTv;

    /**
     * On result code 0 the screen is filled. On other codes a toast appears only if httpFailed
     * returns false. A null bean only closes the progress dialog.
     */
    private ResponseInterface responseInterface = new ResponseInterface() {

        @Override
        public void onSuccess(Object object) {
            dismisProgressDialog();
            LogisticsBean logisticsBean = (LogisticsBean) object;
            if (logisticsBean != null) {
                if (logisticsBean.getResultCode() == 0) {
                    updateView(logisticsBean);
                } else {
                    if (!httpFailed(logisticsBean.getErrorCode())) {
                        showToast(R.string.get_failed);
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
        setContentView(R.layout.logistics_detail);
        initView();

        // The id has to be read before getDetail, which passes it to the request. The views are
        // found first so the callback has them to fill.
        Intent intent = getIntent();
        if (intent != null) {
            id = intent.getStringExtra("applicationId");
        }
        getDetail();
    }

    @Override
    protected void initView() {
        super.initView();
        titleTv.setText(R.string.goods_logistics_detail);

        companyNameTv = (TextView) findViewById(R.id.logistics_name);
        goodsNameTv = (TextView) findViewById(R.id.goods_name);
        tonnageTv = (TextView) findViewById(R.id.tonnage);
        loadUnloadPlaceTv = (TextView) findViewById(R.id.goods_start_end);
        loadTimeTv = (TextView) findViewById(R.id.goods_loading_time);
        companyInfoTv = (TextView) findViewById(R.id.goods_logistics_description);
        netAddressTv = (TextView) findViewById(R.id.goods_logistics_net_address);
        chatNumbTv = (TextView) findViewById(R.id.goods_logistics_chatnumb);
        addressTv = (TextView) findViewById(R.id.goods_logistics_address);
    }

    /**
     * When canSendReq fails, no request is made and no dialog appears, so the views keep their
     * layout text.
     */
    private void getDetail() {
        if (canSendReq()) {
            showProgressDialog(R.string.getting);
            HomePageLogic.getInstance().getCompanyDetail(id,
                    responseInterface);
        }
    }

    /**
     * Load and unload places are joined with a slash; for example, start A and end B show as
     * "A/B". An empty company description shows a no-data string instead. The three contact fields
     * are passed to setNoDataTv together with their views.
     */
    private void updateView(LogisticsBean bean) {
        companyNameTv.setText(bean.companyName);
        goodsNameTv.setText(bean.goodsName);
        tonnageTv.setText(bean.tonnage);
        loadUnloadPlaceTv.setText(bean.startPlace + "/" + bean.endPlace);
        loadTimeTv.setText(bean.loadingTime);
        if (StringUtils.isNotEmpty(bean.companyInfo)) {
            companyInfoTv.setText(bean.companyInfo);
        } else {
            companyInfoTv.setText(R.string.company_no_data);
        }
        setNoDataTv(bean.netAddress, netAddressTv);
        setNoDataTv(bean.chatNumb, chatNumbTv);
        setNoDataTv(bean.address, addressTv);
    }
}
