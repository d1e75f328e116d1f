/*
 * Runs a three-screen guide: a ship image slides sideways one step per screen as the user scrolls,
 * three dots mark the current screen, and the start button shows only on the last screen. initView
 * reads the screen width, waits for cShip's layout to learn its width, then plays the first step;
 * the scroll listener plays the later steps. Tapping start opens MainActivity, stores the current
 * version code and guide animation code through versionUtils, and finishes this activity.
 */
package com.zenrorio.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrorio.MyApplication;
import com.zenrorio.R;
import com.zenrorio.base.VersionUpgradeBaseActivity;
import com.zenrorio.model.VersionBean;
import com.zenrorio.ui.view.GuidePageScrollView;
import com.zenrorio.utils.ScreenUtil;

public class GuidePageActivity extends VersionUpgradeBaseActivity {

    private static final String TAG = "GuidePageActivity";
    private ImageView aShip, bShip, cShip;
    private TextView startMainTv;
    private ImageView contentIv;
    private ImageView dot1, dot2, dot3;
    /**
     * cShip's width in pixels, read in the post() runnable after layout; it stays 0 until that
     * runs.
     */
    private int viewWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_page);
        initView();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.start_main:
                Intent mainIntent = new Intent();
                mainIntent.setClass(this, MainActivity.class);
                startActivity(mainIntent);

                // verCode and versionUtils are inherited from VersionUpgradeBaseActivity; the
                // saved record sets only these two codes and leaves the other fields at their
                // defaults.
                VersionBean versionBean = new VersionBean();
                versionBean.versionCode = String.valueOf(verCode);
                versionBean.guideAnimationVersionCode = MyApplication.guideAnimationCode;
                versionUtils.saveVersion(versionBean);

                // Finishing after startActivity drops the guide from the back stack, so Back in
                // MainActivity does not return here.
                finish();
                break;
        }
    }

    @Override
    protected void initView() {
        super.initView();
        cShip = (ImageView) findViewById(R.id.c_ship);

        dot1 = (ImageView) findViewById(R.id.dot1);
        dot2 = (ImageView) findViewById(R.id.dot2);
        dot3 = (ImageView) findViewById(R.id.dot3);
        int width = ScreenUtil.getScreenWidth(this);
        // Integer division runs before the float conversion, so the step is truncated: a
        // 1080-pixel screen gives 1040 / 3 = 346, not 346.67.
        final float xDelta = (width - 40) / 3;

        Log.d("AOAO", "xDelta---->" + xDelta);

        // getWidth() is 0 before layout; post() defers the read until the view has been laid out.
        cShip.post(new Runnable() {
            @Override
            public void run() {
                viewWidth = cShip.getWidth();
                Log.d("AOAO", "viewWidth---->" + viewWidth);

                // With xDelta 346 and viewWidth 100, screen 0 slides from -20 to -(346 + 20 - 100)
                // = -266.
                statrAnimation(cShip, -20, -(xDelta + 20 - viewWidth));
            }
        });


        GuidePageScrollView scrollView = (GuidePageScrollView) findViewById(R.id.scroll_view);
        // startMainTv is assigned only after this registration, which works because the listener
        // reads it when a scroll arrives, not now.
        scrollView.setBottomScrollListener(new GuidePageScrollView.BottomScrollListener() {
            @Override
            public void scroll(int whichScreen) {

                Log.d(TAG, "新手引导滑动" + whichScreen);
                switch (whichScreen) {

                    case 0:
                        dot1.setImageResource(R.drawable.splash_dot_select);
                        dot2.setImageResource(R.drawable.splash_dot_unselect);
                        dot3.setImageResource(R.drawable.splash_dot_unselect);
                        statrAnimation(cShip, -20, -(xDelta + 20 - viewWidth));
                        startMainTv.setVisibility(View.GONE);
                        break;
                    case 1:
                        dot1.setImageResource(R.drawable.splash_dot_unselect);
                        dot2.setImageResource(R.drawable.splash_dot_select);
                        dot3.setImageResource(R.drawable.splash_dot_unselect);
                        // Each screen starts where the previous one ended and moves one more
                        // xDelta; with the numbers above, screen 1 goes from -266 to -612 and
                        // screen 2 from -612 to -958.
                        statrAnimation(cShip, -(xDelta + 20 - viewWidth), -(2 * xDelta + 20 - viewWidth));
                        startMainTv.setVisibility(View.GONE);
                        break;
                    case 2:
                        dot1.setImageResource(R.drawable.splash_dot_unselect);
                        dot2.setImageResource(R.drawable.splash_dot_unselect);
                        dot3.setImageResource(R.drawable.splash_dot_select);
                        statrAnimation(cShip, -(2 * xDelta + 20 - viewWidth), -(3 * xDelta + 20 - viewWidth));
                        // The start button is visible only on screen 2; scrolling back to screens
                        // 0 or 1 hides it again.
                        startMainTv.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });

        startMainTv = (TextView) findViewById(R.id.start_main);
        startMainTv.setOnClickListener(this);
    }


    /**
     * Moves the view horizontally from start to end pixels over 3000 ms at constant speed;
     * setFillAfter keeps it drawn at end after the animation, which is where the next step starts.
     */
    private void statrAnimation(View view, float start, float end) {

        TranslateAnimation animation = new TranslateAnimation(start, end, 0, 0);
        animation.setDuration(3 * 1000);
        animation.setFillAfter(true);
        LinearInterpolator lin = new LinearInterpolator();
        animation.setInterpolator(lin);
        view.startAnimation(animation); // 给ImageView添加动画


    }

}
