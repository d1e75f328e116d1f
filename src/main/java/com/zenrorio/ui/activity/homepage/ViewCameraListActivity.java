/*
 * Lists four fixed camera labels and, when one is tapped, opens MonitorActivity for it. The device
 * number and ip come from the launching Intent and are passed through unchanged, together with the
 * tapped row's position as the channel and its label as the title.
 */
package com.zenrorio.ui.activity.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenrorio.R;
import com.zenrorio.base.BaseActivity;
import com.zenrorio.ui.adapter.ViewCameraAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 查看摄像头列表
 */
public class ViewCameraListActivity extends BaseActivity {

    private ListView cameraListView;
    private ViewCameraAdapter adapter;
    private List<String> monitors;
    private String deviceNumb;
    private String ip;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_camera_list);

        initData();
        initView();

        // The extras are read after initView has set the click listener. This still works because
        // the listener reads deviceNumb and ip only when a row is tapped.
        Intent intent = getIntent();
        if (intent != null) {
            deviceNumb = intent.getStringExtra("deviceNumb");
            ip = intent.getStringExtra("ip");
        }
    }

    /**
     * The four labels are fixed; list position 0 to 3 is what later becomes the channel number.
     */
    private void initData() {
        monitors = new ArrayList<>();
        monitors.add("摄像头1");
        monitors.add("摄像头2");
        monitors.add("摄像头3");
        monitors.add("摄像头4");
    }

    @Override
    protected void initView() {
        super.initView();

        cameraListView = (ListView) findViewById(R.id.camera_list);
        adapter = new ViewCameraAdapter(this,monitors);
        cameraListView.setAdapter(adapter);
        rightBtn.setVisibility(View.GONE);
        titleTv.setText(R.string.view_camera_title);

        cameraListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent monitorIntent = new Intent(ViewCameraListActivity.this,MonitorActivity.class);
                monitorIntent.putExtra("deviceNumb",deviceNumb);
                monitorIntent.putExtra("ip",ip);
                // The channel is the zero-based row position, so the first camera is channel 0.
                monitorIntent.putExtra("channl",position);
                monitorIntent.putExtra("title",monitors.get(position));
                startActivity(monitorIntent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}
