/*
 * Hosts four bottom tabs over a CustomViewPager fed by MainAdapter, with setScrollable(false) set
 * on the pager and pages changed through changeViewPager. changeViewPager restores the old tab's
 * plain icon and gray text, styles the new one, moves the pager and records the shown fragment in
 * curFragment, which onKeyDown uses to let ShipAssitantFragment handle keys first. The
 * personal-center tab depends on login: a pending tap is remembered and completed in onResume. On
 * create, location is started, and each non-null fix stores the city in MyApplication.curCity and,
 * when item 0 is a HomePageFragment, refreshes it.
 */
package com.zenrorio.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.zenrorio.MyApplication;
import com.zenrorio.R;
import com.zenrorio.base.BaseActivity;
import com.zenrorio.base.SuperFragment;
import com.zenrorio.base.interf.CallBack;
import com.zenrorio.ui.activity.my.LoginActivity;
import com.zenrorio.ui.adapter.MainAdapter;
import com.zenrorio.ui.fragment.HomePageFragment;
import com.zenrorio.ui.fragment.ShipAssitantFragment;
import com.zenrorio.ui.view.CustomViewPager;
import com.zenrorio.utils.LocationUtils;
import com.zenrorio.utils.ScreenUtil;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    private TextView homePageTv;
    private TextView cbAssistantTv;
    private TextView cbGroupTv;
    private TextView myTv;

    private CustomViewPager customeViewPager;
    private MainAdapter mainAdapter;

    /**
     * Id of the tab currently styled as selected; changeViewPager resets this tab's style before
     * styling the new one, then overwrites it.
     */
    private int lastViewId = R.id.tv_home_page;
    /**
     * Fragment of the visible page; starts as item 0 in initView and is replaced in
     * changeViewPager.
     */
    private SuperFragment curFragment;
    /**
     * Cleared by onResume once isLoginNoLoginTip() returns true, right after switching to the
     * personal-center tab.
     */
    private boolean isLoginPending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_layout);

         Log.d("AOAO", "getScreenWidth-->" + ScreenUtil.getScreenWidth(this));
         Log.d("AOAO", "getScreenHeight-->" + ScreenUtil.getScreenHeight(this));

        // initView must run before startLocate, because the location callback reads mainAdapter,
        // which initView creates.
        initView();

        LocationUtils.startLocate(this, new CallBack() {
            @Override
            public void update() {
            }


            @Override
            public void update(BDLocation location) {
                if (location != null) {
                    // The city is stored before the home page is told to refresh.
                    MyApplication.curCity = location.getCity();

                    // Item 0 is the home page slot; the instanceof check skips the refresh if the
                    // adapter returns another fragment type there.
                    if (mainAdapter.getItem(0) instanceof HomePageFragment) {
                        ((HomePageFragment) mainAdapter.getItem(0)).setCurLoaction();
                    }
                }
            }


        });
    }


    /**
     * Empty body without a super call, so no view or fragment state is written to outState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void initView() {
        super.initView();

        homePageTv = (TextView) findViewById(R.id.tv_home_page);
        cbAssistantTv = (TextView) findViewById(R.id.tv_cb_assistant);
        cbGroupTv = (TextView) findViewById(R.id.tv_cb_group);
        myTv = (TextView) findViewById(R.id.tv_personal_center);
        customeViewPager = (CustomViewPager) findViewById(R.id.customViewPager);

        homePageTv.setOnClickListener(this);
        cbAssistantTv.setOnClickListener(this);
        cbGroupTv.setOnClickListener(this);
        myTv.setOnClickListener(this);

        // Each tab gets a quarter of the screen width, e.g. 270 pixels on a 1080-pixel screen.
        setLayout(homePageTv);
        setLayout(cbAssistantTv);
        setLayout(cbGroupTv);
        setLayout(myTv);

       initAdapter();
        // A ViewPager starts on page 0, so curFragment begins as the home fragment.
        curFragment = mainAdapter.getItem(0);
    }

    /**
     * The first call creates the adapter and turns scrolling off; a later call only asks the
     * existing adapter to refresh its pages.
     */
    private void initAdapter() {
        if (mainAdapter == null) {
            mainAdapter = new MainAdapter(getSupportFragmentManager());
            customeViewPager.setAdapter(mainAdapter);
            customeViewPager.setScrollable(false);
        } else {
            mainAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 切换底部标签及对应页面
     */
    public void changeViewPager(final int viewId) {
        // First switch: put the previously selected tab back to its plain icon and gray text. An
        // id that is none of the four tabs matches no case and changes nothing here.
        switch (lastViewId) {
            case R.id.tv_home_page:
                ((TextView) findViewById(lastViewId)).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.firstpage, 0, 0);
                ((TextView) findViewById(lastViewId)).setTextColor(getResources().getColor(R.color.text_dark_gray));
                break;
            case R.id.tv_cb_assistant:
                ((TextView) findViewById(lastViewId)).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.chuanbiaozhushou, 0, 0);
                ((TextView) findViewById(lastViewId)).setTextColor(getResources().getColor(R.color.text_dark_gray));
                break;
            case R.id.tv_cb_group:
                ((TextView) findViewById(lastViewId)).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.chuanlianqunzu, 0, 0);
                ((TextView) findViewById(lastViewId)).setTextColor(getResources().getColor(R.color.text_dark_gray));
                break;
            case R.id.tv_personal_center:
                ((TextView) findViewById(lastViewId)).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.my, 0, 0);
                ((TextView) findViewById(lastViewId)).setTextColor(getResources().getColor(R.color.text_dark_gray));
                break;
        }
        // Second switch: pick page 0 to 3 by tab, set curFragment, smooth-scroll the pager there
        // and give the tab its pressed icon and main color. Example: going from home to the
        // personal tab resets home to firstpage and sets the personal tab to my_press on page 3.
        switch (viewId) {
            case R.id.tv_home_page:
                curFragment = mainAdapter.getItem(0);
                customeViewPager.setCurrentItem(0, true);
                ((TextView) findViewById(viewId)).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.firstpage_press, 0, 0);
                ((TextView) findViewById(viewId)).setTextColor(getResources().getColor(R.color.main_color));
                break;
            case R.id.tv_cb_assistant:
                curFragment = mainAdapter.getItem(1);
                customeViewPager.setCurrentItem(1, true);
                ((TextView) findViewById(viewId)).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.chuanbiaozhushou_press, 0, 0);
                ((TextView) findViewById(viewId)).setTextColor(getResources().getColor(R.color.main_color));
                break;
            case R.id.tv_cb_group:
                curFragment = mainAdapter.getItem(2);
                customeViewPager.setCurrentItem(2, true);
                ((TextView) findViewById(viewId)).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.chuanlianqunzu_press, 0, 0);
                ((TextView) findViewById(viewId)).setTextColor(getResources().getColor(R.color.main_color));
                break;
            case R.id.tv_personal_center:
                curFragment = mainAdapter.getItem(3);
                customeViewPager.setCurrentItem(3, true);
                ((TextView) findViewById(viewId)).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.my_press, 0, 0);
                ((TextView) findViewById(viewId)).setTextColor(getResources().getColor(R.color.main_color));
                break;
        }

        // Stored so the next call knows which tab to reset.
        lastViewId = viewId;
    }

    private void setLayout(View view) {
        // Integer division drops any remainder of the screen width, e.g. 1081 / 4 = 270 per tab.
        int width = ScreenUtil.getScreenWidth(getBaseContext()) / 4;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        // The first three tabs switch at once; only the personal-center tab goes through the login
        // checks below.
        switch (v.getId()) {
            case R.id.tv_home_page:
                changeViewPager(v.getId());
                break;
            case R.id.tv_cb_assistant:
                changeViewPager(v.getId());
                break;
            case R.id.tv_cb_group:
                changeViewPager(v.getId());
                break;
            case R.id.tv_personal_center:
                // If canSendReq() fails, LoginActivity opens directly. Otherwise, when isLogin()
                // is false the isLoginPending field is set so onResume can switch tabs later. When
                // isLogin() is true the tab opens now.
                if (canSendReq()) {
                    if (!isLogin()) {
                        isLoginPending = true;
                    } else {
                        isLoginPending = false;
                        changeViewPager(v.getId());
                    }
                } else {
                    Intent loginIntent = new Intent();
                    loginIntent.setClass(this, LoginActivity.class);
                    startActivity(loginIntent);
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // When ShipAssitantFragment is current it sees the key first; if its onKeyDown returns
        // true, || skips the default handling, so it can consume keys such as Back.
        if(curFragment instanceof ShipAssitantFragment) {
            return ((ShipAssitantFragment) curFragment).onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("AOAO", "onResume-----isLoginPending>" + isLoginPending);

        // Runs on every resume; the pending switch happens only once isLoginNoLoginTip() is true,
        // otherwise the flag stays set for the next resume.
        if (isLoginPending) {
            if (isLoginNoLoginTip()) {
                changeViewPager(R.id.tv_personal_center);
                isLoginPending = false;
            }
        }
    }

    /**
     * Forwards a message-view refresh to the home page fragment in slot 0; does nothing if the
     * adapter has not been created or slot 0 is null or another type.
     */
    public void changeMsgView(){
        if(mainAdapter!=null){
            SuperFragment fragment = mainAdapter.getItem(0);
            if(fragment!=null){
                if(fragment instanceof HomePageFragment){
                    ((HomePageFragment) fragment).changeMsgView();
                }
            }
            Log.d("AOAO","main changeMsgView---");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result with code 1088 returns to the home tab; requestCode is not checked, so every
        // launched activity that sets this code triggers it.
        if(resultCode == 1088){
            changeViewPager(R.id.tv_home_page);
        }
    }
}
