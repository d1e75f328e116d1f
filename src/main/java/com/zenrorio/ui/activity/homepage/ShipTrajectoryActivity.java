/*
 * Shows one ship's recorded track on a Baidu map. onCreate reads the ship id and end time from the
 * launching Intent and builds a query window that ends at that time and starts 72 hours earlier.
 * It then asks ShipStatueLogic for the track points in that window. The response callback appends
 * each returned point to drawlist and calls drawTracks. drawTracks draws a red polyline with start
 * and stop markers, or shows a toast and closes the screen when fewer than two points came back.
 */
package com.zenrorio.ui.activity.homepage;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.zenrorio.R;
import com.zenrorio.base.BaseActivity;
import com.zenrorio.base.interf.ResponseInterface;
import com.zenrorio.logic.ShipStatueLogic;
import com.zenrorio.model.ShipTrackBean;
import com.zenrorio.utils.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ShipTrajectoryActivity extends BaseActivity {


    /**
     * Track points in the order the response lists them; drawTracks marks the first one as the
     * start and the last one as the end.
     */
    ArrayList<LatLng> drawlist = new ArrayList<LatLng>();
    private LatLng lastPosition; // 上次位置
    private LatLng currPosition = new LatLng(0, 0); // 当前位置
    private MapView mMapView = null;
    private BaiduMap mBaiduMap = null;

    private String beginDate = "";   //起始时间
    private String endDate = "";     //结束时间

    /**
     * Length of the query window in milliseconds: 3 × 24 × 3600 × 1000 = 259,200,000. The trailing
     * l makes the product a long.
     */
    private long threeDays = 3*24*3600*1000l;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ship_trajectory);

        initView();

        // Both patterns read and write the same minute-level time. sDateFormat1 parses the
        // incoming end date, which has a space between date and time. sDateFormat writes the
        // request values with a literal %20 (a URL-encoded space) in that place, since % and
        // digits are not pattern letters.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd%20HH:mm");
        SimpleDateFormat sDateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Intent intent = getIntent();
        if (intent != null) {
            String shipId = intent.getStringExtra("shipId");
            this.beginDate = intent.getStringExtra("beginDate");
            this.endDate = intent.getStringExtra("endDate");
            Date date = null;
            try {
                date = sDateFormat1.parse(endDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // 结束时间无法解析时使用当前时间
            if (date == null) {
                date = new Date(System.currentTimeMillis());
            }
            // From here on endDate holds the %20 form that is sent in the request, not the
            // caller's original string.
            this.endDate = sDateFormat.format(date);
            if(!StringUtils.isNotEmpty(endDate)){
                this.endDate = sDateFormat.format(new Date(System.currentTimeMillis()));
            }
            // The begin date taken from the Intent is overwritten here. The window ends at the end
            // date and starts 259,200,000 ms earlier, so an end of 18:30 gives a begin of 18:30
            // three days before.
            beginDate = sDateFormat.format(new Date(date.getTime() - threeDays));
            this.getTrack(shipId);
        }

    }


    @Override
    protected void initView() {
        super.initView();

        titleTv.setText(R.string.ship_track_title);
        // 地图初始化
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();

        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        mBaiduMap.setTrafficEnabled(false);

    }

    private void getTrack(String shipId) {
        // The request is sent only when canSendReq allows it. The progress dialog is shown just
        // before sending and dismissed in onSuccess.
        if (canSendReq()) {
            showProgressDialog(R.string.loading);
            ShipStatueLogic.getInstance().getShipTrajectory(shipId,beginDate,endDate, responseInterface);
        }
    }

    private ResponseInterface responseInterface = new ResponseInterface() {
        @Override
        public void onSuccess(Object object) {
            dismisProgressDialog();
            ShipTrackBean shipTrackBeans = (ShipTrackBean) object;
            if(shipTrackBeans !=null){
                // The response bean holds its points in its own shipTrackBeans list; each item's
                // lat and lng become one LatLng in drawlist.
                List<ShipTrackBean> list = shipTrackBeans.shipTrackBeans;
                if(list != null){
                    for (ShipTrackBean shipTrackBean : list) {
                        drawlist.add(new LatLng(shipTrackBean.lat,shipTrackBean.lng));
                    }
                }
                // drawTracks also runs when the list is null or empty, so an empty result ends in
                // its toast-and-finish branch.
                drawTracks();
            }
        }

        @Override
        public void onFailed(int errorCode, Object errorDescript) {
            httpFailed(errorCode);
        }
    };

    private void drawTracks() {
        Log.d("AOAO","size---->"+drawlist.size());
        // A polyline needs at least two points. With zero or one, the user is told there is no
        // track and the activity closes.
        if (drawlist != null && drawlist.size() >= 2) {
            OverlayOptions polylineOption = new PolylineOptions()
                    .points(drawlist).color(Color.RED)
                    .width(5).visible(true);
            mBaiduMap.addOverlay(polylineOption);// 绘制轨迹

            MapStatusUpdate u = MapStatusUpdateFactory
                    .newLatLng(drawlist.get(0));
            // For more than 15 points the zoom is set to level 8 at once. The animation that
            // follows then only moves the centre to the start point.
            if(drawlist.size() > 15){
                mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(8f).build()));
            }
            mBaiduMap.animateMapStatus(u);

            // 起点图标
            BitmapDescriptor start = BitmapDescriptorFactory
                    .fromResource(R.drawable.start);
            // 终点图标
            BitmapDescriptor stop = BitmapDescriptorFactory
                    .fromResource(R.drawable.stop);

            //添加起点覆盖物
            OverlayOptions startOption = new MarkerOptions().position(drawlist.get(0))
                    .icon(start);

            //添加终点覆盖物
            OverlayOptions stopOption = new MarkerOptions().position(drawlist.get(drawlist.size()-1))
                    .icon(stop);

            // The start marker sits on drawlist's first point and the stop marker on its last.
            // With exactly two points these are the two ends of a single segment.
            mBaiduMap.addOverlay(startOption);
            mBaiduMap.addOverlay(stopOption);

        }else{
            showToast(R.string.track_null);
            finish();
        }



    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}
