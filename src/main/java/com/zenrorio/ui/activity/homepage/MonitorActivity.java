/*
 * Plays live video from one device channel. onCreate reads the device number, server ip, channel
 * and title from the launching intent, sets up NetClient with that ip, and hands a VehicleInfo for
 * the channel to both the application and the VideoGroupLayout. Playback starts in onResume, and
 * all streams are stopped in onPause and again in onDestroy.
 */
package com.zenrorio.ui.activity.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.babelstar.gviewer.NetClient;
import com.zenrorio.MyApplication;
import com.zenrorio.R;
import com.zenrorio.base.BaseActivity;
import com.zenrorio.model.VehicleInfo;
import com.zenrorio.ui.view.monitor.VideoGroupLayout;

public class MonitorActivity extends BaseActivity {
    private int deviceNumb;
    private String ip;
    private int channl;
    private VideoGroupLayout videoGroup;
    private MyApplication myApplication;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.monitor);
        initView();
        Intent intent = getIntent();
        if (intent != null) {
            deviceNumb = Integer.parseInt(intent.getStringExtra("deviceNumb"));
            ip = intent.getStringExtra("ip");
            // The extra holds a zero-based index, and it is stored here as one-based, so index 0
            // becomes channel 1. setChannel below gets the zero-based value back, while the
            // channel name uses the one-based value.
            channl = intent.getIntExtra("channl", 0) + 1;
            title = intent.getStringExtra("title");
            titleTv.setText(title);
        }

        Log.d("AOAO", "deviceNumb--->" + deviceNumb);
        Log.d("AOAO", "ip--->" + ip);
        Log.d("AOAO", "channl--->" + channl);

        // NetClient is initialised and given its server through SetDirSvr before the view device
        // is set. The same ip is passed twice, with port 6605 and a final 0.
        NetClient.Initialize();
        NetClient.SetDirSvr(ip, ip, 6605, 0);
        myApplication = (MyApplication) getApplication();
        videoGroup.setApp(myApplication);
        videoGroup.setActivityContex(this);
        videoGroup.setChannel(channl - 1);
        // addCha is called twice, so the application and the view each receive their own
        // VehicleInfo with equal values.
        myApplication.saveVehicleInfo(addCha(channl));
        videoGroup.setViewDev(addCha(channl));
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoGroup.playView();
    }

    @Override
    protected void initView() {
        super.initView();
        videoGroup = (VideoGroupLayout) findViewById(R.id.videogroup);
        ImageView backIv = (ImageView) findViewById(R.id.back_iv);
        backIv.setImageResource(R.drawable.cancel_x);
        rightBtn.setVisibility(View.GONE);
    }

    /**
     * Builds a single-channel description in which the device number serves as vehicle id, vehicle
     * name and video device id.
     */
    private VehicleInfo addCha(int channel) {
        VehicleInfo vehicleInfo = new VehicleInfo();
        StringBuffer chanName = new StringBuffer();
        // A trailing comma is appended and then cut off by the substring below. For channel 3
        // the name is "CH3".
        chanName.append("CH").append(String.valueOf(channel)).append(",");
        vehicleInfo.setChannelName(chanName
                .substring(0, chanName.length() - 1));
        vehicleInfo.setChnCount(1);
        vehicleInfo.setVehiIDNO(String.valueOf(deviceNumb));
        vehicleInfo.setVehiName(String.valueOf(deviceNumb));
        vehicleInfo.setVideoDevIdno(String.valueOf(deviceNumb));
        return vehicleInfo;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Streams stop whenever the screen is paused, and onResume starts them again through
        // playView.
        videoGroup.stopAllAV();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoGroup.stopAllAV();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The top-right button is hidden in initView, so this case takes no action.
            case R.id.right_btn:
                break;

            default:
                break;
        }
    }
}
