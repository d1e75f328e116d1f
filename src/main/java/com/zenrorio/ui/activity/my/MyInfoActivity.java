/*
 * Shows the user's name and rounded head image from the locally stored user record, and routes
 * taps to renaming, the inherited pop() handler, or back. PhotoBaseActivity supplies parentView,
 * headIconIv and pop(). This class inflates its layout into parentView, configures a BitmapUtils
 * loader once in onCreate, and refreshes both views on every onResume, so values saved while
 * another screen was open show when the user returns.
 */
package com.zenrorio.ui.activity.my;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrorio.Constant;
import com.zenrorio.MyApplication;
import com.zenrorio.R;
import com.zenrorio.model.UserBean;
import com.zenrorio.utils.BitMapUtil;
import com.zenrorio.utils.StringUtils;
import com.zenrorio.utils.bitmap.BitmapDisplayConfig;
import com.zenrorio.utils.bitmap.BitmapUtils;
import com.zenrorio.utils.bitmap.callback.BitmapLoadCallBack;
import com.zenrorio.utils.bitmap.callback.BitmapLoadFrom;

/**
 * 我的 - 个人信息
 */
public class MyInfoActivity extends PhotoBaseActivity {
    /** 名称 **/
    private TextView nameTv;

    /** 用于显示网络图像 **/
    private BitmapUtils bitmaputils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parentView = LayoutInflater.from(this).inflate(R.layout.my_info, null);
        setContentView(parentView);
        initView();

        // Created after initView in onCreate, so it is set before the first onResume. Disk caching
        // is on and memory caching off, and the default head drawable is shown both while loading
        // and on failure. RGB_565 stores two bytes per pixel instead of four.
        bitmaputils = new BitmapUtils(this);
        bitmaputils.configDiskCacheEnabled(true);
        bitmaputils.configMemoryCacheEnabled(false);
        bitmaputils.configDefaultLoadingImage(R.drawable.apllication_default_head);
        bitmaputils.configDefaultLoadFailedImage(R.drawable.apllication_default_head);
        bitmaputils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
    }

    @Override
    protected void initView() {
        super.initView();

        titleTv.setText(R.string.home_bottom_text4);

        headIconIv = (ImageView) findViewById(R.id.head_icon);

        findViewById(R.id.head_rl).setOnClickListener(this);
        findViewById(R.id.modify_name).setOnClickListener(this);
        findViewById(R.id.back_btn).setOnClickListener(this);
        headIconIv = (ImageView) findViewById(R.id.head_icon);
        nameTv = (TextView) findViewById(R.id.modify_name);
    }

    // 在onResume()中刷新界面,显示最新信息
    @Override
    protected void onResume() {
        super.onResume();

        // 从数据库获取信息
        UserBean userbean = MyApplication.getIns().getUserDbUtil().queryUserInfo();
        // When no user record exists, the name and image keep their previous contents. An empty
        // userName also leaves the name view unchanged.
        if (userbean != null) {
            if (StringUtils.isNotEmpty(userbean.userName)) {
                nameTv.setText(userbean.userName);
            }
            bitmaputils.display(headIconIv, userbean.headIcon, new BitmapLoadCallBack<View>() {

                @Override
                public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
                        BitmapLoadFrom from) {
                    ((ImageView) container).setImageBitmap(BitMapUtil.toRoundCorner(bitmap, Constant.roundPix));
                }

                @Override
                public void onLoadFailed(View container, String uri, Drawable drawable) {
                    ((ImageView) container).setImageDrawable(drawable);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.modify_name:
                // 昵称
                Intent modifyNameIntent = new Intent(MyInfoActivity.this, ModifyNameActivity.class);
                startActivity(modifyNameIntent);
                break;
            case R.id.head_rl:
                pop();
                break;

            default:
                break;
        }
    }

}
