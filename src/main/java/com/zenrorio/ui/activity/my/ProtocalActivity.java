/*
 * Shows the protocal layout under the protocal_title heading; clicks go straight to BaseActivity.
 */
package com.zenrorio.ui.activity.my;

import android.os.Bundle;
import android.view.View;

import com.zenrorio.R;
import com.zenrorio.base.BaseActivity;

public class ProtocalActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.protocal);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        titleTv.setText(R.string.protocal_title);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}
