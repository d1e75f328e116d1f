/*
 * Switches between two fixed pages of a non-swipeable pager, recruitment at index 0 and
 * applications at index 1, using two tab buttons. It also shows or hides the publish button
 * according to the stored user type. changeViewPager restyles the tabs, records which fragment is
 * current and reapplies the button rule. The publish click opens PubStaffRecruitmentActivity with
 * a type matching the current page and sets isAdd. On the next onResume, isAdd makes the current
 * fragment refresh.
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
import com.zenrorio.base.SuperFragment;
import com.zenrorio.ui.adapter.StaffRecruitmentAdapter;
import com.zenrorio.ui.fragment.ApplicationFragment;
import com.zenrorio.ui.fragment.RecruitFragment;
import com.zenrorio.ui.view.CustomViewPager;

public class StaffRecruitmentActivity extends BaseActivity {


    private CustomViewPager customeViewPager;
    private StaffRecruitmentAdapter staffRecruitAdapter;
    /**
     * Set when the publish screen is opened and cleared in the next onResume, so the list is
     * refreshed only after returning from publishing.
     */
    private boolean isAdd = false;
    /**
     * Page the publish button and onResume act on; set from the adapter whenever the page changes,
     * starting with index 0.
     */
    private SuperFragment curFragment;

    private TextView recruitBtn;
    private TextView applicantBtn;

    /**
     * Tab currently styled as selected, starting with the recruitment tab. changeViewPager reads
     * it to reset that tab before highlighting the new one.
     */
    private int lastViewId = R.id.recruit_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.staffrecruitment_list);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        recruitBtn =(TextView) findViewById(R.id.recruit_btn);
        applicantBtn = (TextView)findViewById(R.id.applicant_btn);
        recruitBtn.setOnClickListener(this);
        applicantBtn.setOnClickListener(this);
        customeViewPager = (CustomViewPager) findViewById(R.id.customViewPager);
        initAdapter();
        findViewById(R.id.right_btn).setOnClickListener(this);
        curFragment = staffRecruitAdapter.getItem(0);
        // Publish button rule for the recruitment page: shown for a logged-in user whose userType
        // is "0", hidden for other logged-in users, and shown when no one is logged in.
        if (isLoginNoLoginTip()) {
            if(MyApplication.getIns().getUserDbUtil().queryUserInfo().userType.equals(String.valueOf(0))){
                rightBtn.setVisibility(View.VISIBLE);
            }else{
                rightBtn.setVisibility(View.GONE);
            }
        }else{
            rightBtn.setVisibility(View.VISIBLE);
        }
    }

    private void initAdapter() {
        if (staffRecruitAdapter == null) {
            staffRecruitAdapter = new StaffRecruitmentAdapter(getSupportFragmentManager());
            customeViewPager.setAdapter(staffRecruitAdapter);
            // Swiping is turned off, so the page changes only through the two tab buttons.
            customeViewPager.setScrollable(false);
        } else {
            staffRecruitAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.right_btn:   //发布
                if (isLogin()) {
                    isAdd = true;
                    Intent pubIntent = new Intent(this, PubStaffRecruitmentActivity.class);
                    // curType tells the publish screen which page the user was on: 0 for
                    // recruitment, 1 for applications. Any other fragment type sends no curType.
                    if (curFragment instanceof RecruitFragment) {
                        pubIntent.putExtra("curType", 0);
                    } else if (curFragment instanceof ApplicationFragment) {
                        pubIntent.putExtra("curType", 1);
                    }
                    pubIntent.putExtra("from",Constant.FROM_HOME);
                    startActivity(pubIntent);
                }
                break;

            case R.id.recruit_btn:
                changeViewPager(v.getId());
                break;
            case R.id.applicant_btn:
                changeViewPager(v.getId());
                break;
        }
    }


    public void changeViewPager(int id) {
        // The previously selected tab loses its background and its text turns white; clicking the
        // already selected tab resets it and then highlights it again.
        switch (lastViewId) {
            case R.id.recruit_btn:
                ((TextView)findViewById(this.lastViewId)).setBackgroundResource(0);
                ((TextView)findViewById(this.lastViewId)).setTextColor(getResources().getColor(android.R.color.white));
                break;
            case R.id.applicant_btn:
                ((TextView)findViewById(this.lastViewId)).setBackgroundResource(0);
                ((TextView)findViewById(this.lastViewId)).setTextColor(getResources().getColor(android.R.color.white));
                break;
        }
        // Recorded before the new tab is styled, so the next call resets this tab.
        lastViewId = id;
        switch (id) {
            case R.id.recruit_btn://招聘
                curFragment = staffRecruitAdapter.getItem(0);
                customeViewPager.setCurrentItem(0, true);
                ((TextView)findViewById(id)).setBackgroundResource(R.drawable.top_change_tab);
                ((TextView)findViewById(id)).setTextColor(getResources().getColor(R.color.text_press_color));
                if (isLoginNoLoginTip()) {
                    if(MyApplication.getIns().getUserDbUtil().queryUserInfo().userType.equals(String.valueOf(0))){
                        rightBtn.setVisibility(View.VISIBLE);
                    }else{
                        rightBtn.setVisibility(View.GONE);
                    }
                }else{
                    rightBtn.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.applicant_btn://应聘
                curFragment = staffRecruitAdapter.getItem(1);
                customeViewPager.setCurrentItem(1, true);
                ((TextView)findViewById(id)).setBackgroundResource(R.drawable.top_change_tab);
                ((TextView)findViewById(id)).setTextColor(getResources().getColor(R.color.text_press_color));
                // Applications-page rule: a logged-in user with userType "1" sees the button only
                // while existJobwanted is not "1". Other logged-in users never see it, and it is
                // shown when no one is logged in.
                if (isLoginNoLoginTip()) {
                    if(MyApplication.getIns().getUserDbUtil().queryUserInfo().userType.equals(String.valueOf(1))){
                        if(MyApplication.getIns().getUserDbUtil().queryUserInfo().existJobwanted.equals("1")){
                            rightBtn.setVisibility(View.GONE);
                        }else{
                            rightBtn.setVisibility(View.VISIBLE);
                        }
                    }else{
                        rightBtn.setVisibility(View.GONE);
                    }
                }else{
                    rightBtn.setVisibility(View.VISIBLE);
                }
                break;

        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Only a return from the publish screen gets past this check. The button rule for the
        // current page is reapplied, since the stored user info may have changed, and then that
        // fragment reloads.
        if (isAdd) {
            isAdd = false;
            if (curFragment instanceof RecruitFragment) {
                if (isLoginNoLoginTip()) {
                    if(MyApplication.getIns().getUserDbUtil().queryUserInfo().userType.equals(String.valueOf(0))){
                        rightBtn.setVisibility(View.VISIBLE);
                    }else{
                        rightBtn.setVisibility(View.GONE);
                    }
                }else{
                    rightBtn.setVisibility(View.VISIBLE);
                }
                ((RecruitFragment) curFragment).refresh();
            } else if (curFragment instanceof ApplicationFragment) {
                if (isLoginNoLoginTip()) {
                    if(MyApplication.getIns().getUserDbUtil().queryUserInfo().userType.equals(String.valueOf(1))){
                        if(MyApplication.getIns().getUserDbUtil().queryUserInfo().existJobwanted.equals("1")){
                            rightBtn.setVisibility(View.GONE);
                        }else{
                            rightBtn.setVisibility(View.VISIBLE);
                        }
                    }else{
                        rightBtn.setVisibility(View.GONE);
                    }
                }else{
                    rightBtn.setVisibility(View.VISIBLE);
                }
                ((ApplicationFragment) curFragment).refresh();
            }
        }
    }
}
