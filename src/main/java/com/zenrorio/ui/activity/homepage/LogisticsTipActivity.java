/*
 * Explains the company module to users who have no company bound and routes them to a binding
 * screen by user type. Each time the screen resumes for a logged-in user, a stored company id
 * sends the user straight to EuropeanShipActivity and closes this screen. Without a company id,
 * the tip texts and the bind label are set by user type. The browse button opens the list without
 * that check. onActivityResult, whatever its codes, also opens the list and finishes this screen.
 */
package com.zenrorio.ui.activity.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenrorio.Constant;
import com.zenrorio.MyApplication;
import com.zenrorio.R;
import com.zenrorio.base.BaseActivity;
import com.zenrorio.ui.activity.my.AddMyCompanyInfoActivity;
import com.zenrorio.utils.StringUtils;

/**
 * 物流公司模块 提示信息
 */
public class LogisticsTipActivity extends BaseActivity {
    private TextView bindTv, tip1Tv, tip2Tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.logistics_tip);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        titleTv.setText(R.string.logistics_tip);
        bindTv = (TextView) findViewById(R.id.bind_ship);
        bindTv.setOnClickListener(this);
        findViewById(R.id.browse).setOnClickListener(this);
        tip1Tv = (TextView) findViewById(R.id.tip1);
        tip2Tv = (TextView) findViewById(R.id.tip2);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int role;
        switch (v.getId()) {
            // Browsing opens the list but keeps this screen in the back stack, unlike the paths
            // that call finish.
            case R.id.browse:
                Intent shippingUnionIntent = new Intent(this,
                        EuropeanShipActivity.class);
                startActivity(shippingUnionIntent);
                break;
            case R.id.bind_ship:
                // An empty userType, which onResume skips too, starts nothing; otherwise it must
                // parse as an integer here, or parseInt throws.
                if (StringUtils.isEmpty(MyApplication.getIns().getUserDbUtil().queryUserInfo().userType)) {
                    break;
                }
                role = Integer.parseInt(MyApplication.getIns().getUserDbUtil()
                        .queryUserInfo().userType);
                Intent intent=new Intent();
                // Role 0 goes to ShipOwnerJionActivity with from=1. Roles 2 and 3 both open
                // AddMyCompanyInfoActivity in non-edit mode. Other roles have no screen to bind
                // and start nothing.
                switch (role) {
                    // 0:船公司
                    case 0:
                        intent.setClass(this, ShipOwnerJionActivity.class);
                        intent.putExtra("from", Constant.FROM_HOME);
                        break;
                    // 2：物流公司
                    case 2:
                        intent.setClass(this, AddMyCompanyInfoActivity.class);
                        intent.putExtra("isEdit", false);
                        break;
                    // 3:基层船公司
                    case 3:
                        intent.setClass(this, AddMyCompanyInfoActivity.class);
                        intent.putExtra("isEdit", false);
                        break;
                    default:
                        return;
                }
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        int role;
        // This runs on every resume, so after the user returns from a binding screen, a company id
        // stored by then leads straight to the list.
        if (isLoginNoLoginTip()) {
            // 已绑定公司时直接进入列表
            if (StringUtils.isNotEmpty(MyApplication.getIns().getUserDbUtil()
                    .queryUserInfo().companyId)) {
                Intent shippingUnionIntent = new Intent(this,
                        EuropeanShipActivity.class);
                startActivity(shippingUnionIntent);
                // finish removes this tip screen, so pressing back from the list does not return
                // here.
                finish();
            } else {
                if (StringUtils.isNotEmpty(MyApplication.getIns()
                        .getUserDbUtil().queryUserInfo().userType)) {
                    role = Integer.parseInt(MyApplication.getIns()
                            .getUserDbUtil().queryUserInfo().userType);
                    // Types 2 and 3 share one set of texts by falling through, and type 0 gets its
                    // own set. Any other type keeps the layout texts.
                    switch (role) {
                        // 0:船公司
                        case 0:
                            tip1Tv.setText(R.string.logistics_tip1);
                            tip2Tv.setText(R.string.logistics_tip2);
                            bindTv.setText(R.string.logistics_tip3);
                            break;
                        // 2：物流公司
                        case 2:
                            // 3:基层船公司
                        case 3:
                            tip1Tv.setText(R.string.logistics_tip1role3);
                            tip2Tv.setText(R.string.logistics_tip2role3);
                            bindTv.setText(R.string.logistics_tip5);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request and result codes are ignored: any result opens the list and closes this
        // screen.
        Intent shippingUnionIntent = new Intent(this,
                EuropeanShipActivity.class);
        startActivity(shippingUnionIntent);
        finish();
    }

}
