/*
 * Shows the current position and details of one ship on a Baidu map and lets the user switch
 * ships, open its track and ask to view its camera. Every way of picking a ship (launch intent,
 * stored user record, search result or the user's ship list) sets shipName, shipId and shipMmsi,
 * then requests the ship's status by MMSI. The status response feeds updateView, which parses the
 * coordinates and starts a reverse geocode; the marker and info window are drawn in that geocode's
 * callback. The camera button fetches the ship's monitor list and then, depending on the user
 * type, opens the video page, offers installation, or checks permission and drives a request
 * dialog with a 300-second countdown run on a Handler. showRequestWaitDialog stores that dialog's
 * views in fields, so the response handlers and the countdown can update them only after it has
 * run.
 */
package com.zenrorio.ui.activity.homepage;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.zenrorio.Constant;
import com.zenrorio.MyApplication;
import com.zenrorio.R;
import com.zenrorio.base.BaseActivity;
import com.zenrorio.base.interf.ResponseInterface;
import com.zenrorio.logic.MyLogic;
import com.zenrorio.logic.ShipStatueLogic;
import com.zenrorio.model.BaseBean;
import com.zenrorio.model.MonitorCheckBean;
import com.zenrorio.model.ShipInfo;
import com.zenrorio.model.ShipMonitorBean;
import com.zenrorio.model.UserBean;
import com.zenrorio.ui.adapter.SelectShipAdapter;
import com.zenrorio.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ShipStatueActivity extends BaseActivity {

	/**
	 * Detail rows filled by updateView. The rows take ShipInfo fields other than their names
	 * suggest: the speed row gets shipHeight, the heading row gets shipLong, the MMSI and time
	 * rows get the truncated longitude and latitude, and the status row gets shipWidth.
	 */
	private TextView shipNameTv ,shipSpeedTv ,shipHeadingTv ,shipMmsiTv ,shipUploadTimeTv ,shipStatueTv;
	/**
	 * This field and the views declared below it up to sendReqBtn belong to the request dialog.
	 * They stay null until showRequestWaitDialog inflates that dialog, and each call replaces them
	 * with the new dialog's views.
	 */
	private ImageView requestStatueIv;
	private TextView sendTipTv ,countdownTv;
	private RelativeLayout inputRL;
	private LinearLayout sendReqLL;
	private TextView sendReqBtn ;
	
	private MapView mapView ;
	private BaiduMap mBaiduMap ;
	private ImageView mapBtn ;
	private LinearLayout mapLayout ;
	private FrameLayout mapFl ;
	/**
	 * Assigned by showNoCameraDialog, so callers set their text only after showing that dialog.
	 */
	private TextView noCameraTv ,installTv;
	/**
	 * Upper limit on request message characters, enforced by the text watcher in
	 * showRequestWaitDialog.
	 */
	private static final int MAX_LENGTH = 25 ;
	
	
	
	/**
	 * Last monitor-list response. checkViewMonitorResponseInterface reads its first device entry
	 * when it opens the video page.
	 */
	private ShipMonitorBean shipMonitorBean ;
	/**
	 * Last status response, or null before the first one arrives and after a null response.
	 * showLocation and the track button read it.
	 */
	ShipInfo shipInfo ;
	
	BitmapDescriptor bd = BitmapDescriptorFactory
		    .fromResource(R.drawable.icon_gcoding);
	  private Marker mMarkerP ;
	
	private InfoWindow mInfoWindow ;
	/**
	 * True when the monitor list reports at least one device (totalNum of 1 or more).
	 */
	private boolean isInstalled = false ;
	private SelectShipAdapter adapter;
	/**
	 * The selected ship. Each selection path overwrites these values before it requests status,
	 * and the check-permission handler can replace shipId.
	 */
	private String shipName ="" , shipId ="" ,shipMmsi = "" ;
	/**
	 * Position parsed by updateView. showMap draws it, and the map-size button recentres on it.
	 */
	private LatLng ll;
	private RelativeLayout viewMonitor ;
	/**
	 * Passed as the first argument of the apply request. It comes from the intent, the user record
	 * or the check-permission response.
	 */
	private String replyUserId = "";
	
	private BitmapDescriptor bitmap ;
	/**
	 * Truncated "longitude，latitude" text shown in the info window.
	 */
	private String laLng ="";
	/**
	 * Address from the last reverse geocode, or empty when that lookup failed.
	 */
	private String address ="";
	
	private boolean isBig = false ;
	
	/**
	 * Cached ship list. After the first successful fetch, the change-ship button reopens the
	 * picker from this cache without refetching.
	 */
	private List<ShipInfo> shipInfos = new ArrayList<ShipInfo>();
	
	private LocationClient mLocClient;
	private EditText inputEt ;
	private String content;
	/**
	 * When true, the next press of the send button only reopens the input area and does not send
	 * anything.
	 */
	private boolean isRetry = false ;
	
	/**
	 * Seconds left in the request countdown. The runnable ticks once per 1000 ms, so 300 lasts
	 * five minutes.
	 */
	private int recLen = 300;
    private boolean isRun = false ;
    private Handler  handler = new Handler();
    /**
     * Countdown tick. It decrements before it checks, so the first tick turns 300 into 299 and
     * shows 4 minutes 59 seconds (299/60 = 4, 299%60 = 59).
     */
    private Runnable runnable = new Runnable() {

        @Override
        public void run()
        {
            recLen--;
            // Reaching zero puts the dialog back into input mode and re-enables the send button.
            // stopRunnable also restores recLen to 300.
            if (recLen == 0) {
                stopRunnable();
                requestStatueIv.setImageResource(R.drawable.refuse_req);
                sendTipTv.setText(R.string.send_request_too_long_tip);
                sendReqLL.setVisibility(View.GONE);
                inputRL.setVisibility(View.VISIBLE);
                
                sendReqBtn.setBackgroundResource(R.drawable.login_btn_bg);
                sendReqBtn.setEnabled(true);
                
            } else {
                final int min = recLen / 60;
                final int sec = recLen % 60;
                countdownTv.setText(min + "分" + sec + "秒");
                // Reposts itself, so the chain ends only when it reaches zero or when stopRunnable
                // removes it.
                handler.postDelayed(this, 1000);
            }
            
          
        }
    };
	
	
	/**
	 * Handles the status request: a non-null ShipInfo is rendered, a null one wipes the map and
	 * the rows.
	 */
	private ResponseInterface responseInterface = new ResponseInterface() {
		
		@Override
		public void onSuccess(Object response) {
			dismisProgressDialog();
			// The field is assigned before the null check, so a null response also clears it and
			// the track button then does nothing.
			shipInfo = (ShipInfo) response;
			if(shipInfo != null){
				updateView(shipInfo);
			}else{
				clearView();
				showToast(R.string.get_ship_info_failed);
			}
		}
		
		@Override
		public void onFailed(int errorCode, Object errorDescript) {
			httpFailed(errorCode);
		}
	};
	
	/**
	 * Handles the monitor-list request started by the camera button or by an accepted-message
	 * launch.
	 */
	private ResponseInterface shipMonitorListResponseInterface = new ResponseInterface() {
		
		@Override
		public void onSuccess(Object response) {
			dismisProgressDialog();
			shipMonitorBean = (ShipMonitorBean) response;
			if(shipMonitorBean != null){
				if(shipMonitorBean.getResultCode() == 0){
					if(shipMonitorBean.getTotalNum() < 1){
						isInstalled = false ;
					}else{
						isInstalled = true ;
					}
					// User type "0" opens the video page for the first listed device or offers the
					// install dialog. Other types pass through to the next check.
					if(MyApplication.getIns().getUserDbUtil().queryUserInfo().userType.equals(String.valueOf(0))){
						if(isInstalled){
							//已安装摄像头跳转到视频页面
							Intent viewCameraIntent = new Intent(ShipStatueActivity.this ,ViewCameraListActivity.class);
							viewCameraIntent.putExtra("deviceNumb", shipMonitorBean.shipMonitorBeans.get(0).deviceNo);
							viewCameraIntent.putExtra("ip", shipMonitorBean.shipMonitorBeans.get(0).ip);
							startActivity(viewCameraIntent);
						}else{
							//弹框询问是否安装
							showNoCameraDialog();
							noCameraTv.setText(R.string.ship_camera_tip);
							installTv.setVisibility(View.VISIBLE);
						}
					}
					
					// User type "2" goes through the permission check when a camera exists.
					// Otherwise it sees the no-camera dialog with the install option hidden.
					if(MyApplication.getIns().getUserDbUtil().queryUserInfo().userType.equals(String.valueOf(2))){
						if(isInstalled){
							//检测是否有权限查看视频
							checkViewMonitor();
						}else{
							showNoCameraDialog();
							noCameraTv.setText(R.string.ship_camera_no_tip);
							installTv.setVisibility(View.GONE);
						}
					}
					
				}else{
					//执行错误代码
					if(!httpFailed(shipMonitorBean.getErrorCode())){
						if("1217".equals(shipMonitorBean.getErrorCode())){
							showToast(R.string.ship_not_owner);
						}else{
							showToast(R.string.get_failed);
						}
					}
				}
			}
			
		}
		
		@Override
		public void onFailed(int errorCode, Object errorDescript) {
			httpFailed(errorCode);
		}
	};
	
	/**
	 * Handles the ship-list request. It replaces the cache and opens the picker only when the list
	 * is non-empty.
	 */
	private ResponseInterface listResponseInterface = new ResponseInterface() {
		
		@Override
		public void onSuccess(Object response) {
			dismisProgressDialog();
			ShipInfo baseBean = (ShipInfo) response;
			if(baseBean != null){
				if(baseBean.getResultCode() == 0){
					List<ShipInfo> ships = baseBean.ships;
					if(ships != null){
						shipInfos.clear();
						shipInfos.addAll(ships);
						if(shipInfos != null && shipInfos.size() > 0){
							showSelectShipDialog();
							// The adapter is created inside showSelectShipDialog, so the dialog
							// must be shown before this call.
							adapter.notifyDataSetChanged();
						}
					}
					
				}else{
					//执行错误代码
					if(!httpFailed(baseBean.getErrorCode())){
						showToast(R.string.get_failed);
					}
				}
			}
			
		}
		
		@Override
		public void onFailed(int errorCode, Object errorDescript) {
			httpFailed(errorCode);
			// A failed list request closes the whole screen.
			finish();
		}
	};
	
	/**
	 * Handles the access request. On success the dialog switches to waiting, the send button is
	 * disabled and the countdown starts.
	 */
	private ResponseInterface applyViewMonitorResponseInterface = new ResponseInterface() {
		
		@Override
		public void onSuccess(Object response) {
			dismisProgressDialog();
			BaseBean baseBean = (BaseBean)response ;
			if(baseBean != null){
				if(baseBean.getResultCode() == 0){
					// Restarts the countdown from the full 300 seconds whatever a previous request
					// left behind.
					recLen = 300 ;
					sendReqLL.setVisibility(View.VISIBLE);
					inputRL.setVisibility(View.GONE);
					requestStatueIv.setImageResource(R.drawable.camera_smaile);
					sendTipTv.setText(R.string.send_request_wait_tip);
					
					
					
					sendReqBtn.setBackgroundResource(R.drawable.refuse_btn_bg);
					sendReqBtn.setEnabled(false);
					handler.postDelayed(runnable, 1000);
					showToast(R.string.req_send_success);
					
				}else{
					//执行错误代码
					if(!httpFailed(baseBean.getErrorCode())){
						showToast(R.string.req_send_failed);
					}
				}
				
			}
			
		}
		
		@Override
		public void onFailed(int errorCode, Object errorDescript) {
			httpFailed(errorCode);
		}
	};
	
	/**
	 * Handles the permission check. This runs only from the monitor-list handler after it found a
	 * camera, so shipMonitorBean is already set.
	 */
	private ResponseInterface checkViewMonitorResponseInterface = new ResponseInterface() {
		
		@Override
		public void onSuccess(Object response) {
			dismisProgressDialog();
			MonitorCheckBean baseBean = (MonitorCheckBean)response ;
			if(baseBean != null){
				if(baseBean.getResultCode() == 0){
					//跳转
					Intent viewCameraIntent = new Intent(ShipStatueActivity.this ,ViewCameraListActivity.class);
					viewCameraIntent.putExtra("deviceNumb", shipMonitorBean.shipMonitorBeans.get(0).deviceNo);
					viewCameraIntent.putExtra("ip", shipMonitorBean.shipMonitorBeans.get(0).ip);
					startActivity(viewCameraIntent);
					
				}else{
					//执行错误代码
					if(!httpFailed(baseBean.getErrorCode())){
						// Copies the ship's id and owner id so that a later apply request goes to
						// that owner.
						if(baseBean.shipInfo != null){
							shipId = baseBean.shipInfo.shipId;
							replyUserId = baseBean.shipInfo.shipUserId ;
						}
						// Codes "1211" and "1214" only show the request dialog. "1212" shows it in
						// the disabled waiting state, "1213" shows it with a retry label and sets
						// isRetry, and "1004" only toasts. Any other code does nothing further.
						if(baseBean.getErrorCode().equals("1211")){
							showRequestWaitDialog();
						}else if(baseBean.getErrorCode().equals("1212"))//申请监控未审核
						{
							
							showRequestWaitDialog();
							sendReqLL.setVisibility(View.VISIBLE);
							inputRL.setVisibility(View.GONE);
							requestStatueIv.setImageResource(R.drawable.camera_smaile);
							sendTipTv.setText(R.string.send_request_wait_tip);
							
							
							
							sendReqBtn.setBackgroundResource(R.drawable.refuse_btn_bg);
							sendReqBtn.setEnabled(false);
						}else if(baseBean.getErrorCode().equals("1213")){//被拒绝
							showRequestWaitDialog();
							sendReqLL.setVisibility(View.VISIBLE);
							inputRL.setVisibility(View.GONE);
							requestStatueIv.setImageResource(R.drawable.refuse_req);
							sendTipTv.setText(R.string.send_request_refuse_tip);
							
							
							
							sendReqBtn.setBackgroundResource(R.drawable.login_btn_bg);
							sendReqBtn.setText(R.string.retry);
							isRetry = true ;
						}else if(baseBean.getErrorCode().equals("1214")){
							showRequestWaitDialog();
						}else if(baseBean.getErrorCode().equals("1004")){
							showToast(R.string.no_camera);
						}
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
		// The map SDK is initialised before initView builds the MapView.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.ship_statue);
		initView();
		Intent intent = getIntent();
		if(intent != null){
			// Launch from a message: the ship comes from the intent extras, and isAccept chooses
			// between loading the monitor list and showing the dialog in its retry state. Status
			// is then requested with an empty MMSI if the extra was missing.
			boolean isMsg = intent.getBooleanExtra("isMsg", false);
			if(isMsg){
				ShipInfo shipInfo = (ShipInfo) intent.getSerializableExtra("shipInfo");
				boolean isAccept = intent.getBooleanExtra("isAccept", false);
				if(shipInfo != null){
					shipName = shipInfo.shipName ;
					shipId = shipInfo.shipId;
					shipMmsi = shipInfo.shipMmsi ;
					replyUserId = shipInfo.shipUserId ;
					if(StringUtils.isNotEmpty(shipName)){
						titleTv.setText(shipName);
						shipNameTv.setText(shipName);
					}
				}
				
				
				if(isAccept){
					getShipMonitorList();
				}else{
					showRequestWaitDialog();
					sendReqLL.setVisibility(View.VISIBLE);
					inputRL.setVisibility(View.GONE);
					requestStatueIv.setImageResource(R.drawable.refuse_req);
					sendTipTv.setText(R.string.send_request_refuse_tip);
					sendReqBtn.setBackgroundResource(R.drawable.login_btn_bg);
					sendReqBtn.setText(R.string.retry);
					isRetry = true ;
				}
				getShipStatueInfo(shipMmsi);
			}else{
				// Without a message, only user type "0" gets a default ship, taken from the stored
				// user record with companyName used as the ship name.
				UserBean userBean = MyApplication.getIns().getUserDbUtil().queryUserInfo();
				if(userBean != null){
					if(userBean.userType.equals(String.valueOf(0))){
						shipName = userBean.companyName ;
						shipId = userBean.companyId;
						shipMmsi = userBean.shipMmsi;
						replyUserId = userBean.userId ;
						if(StringUtils.isNotEmpty(shipName)){
							titleTv.setText(shipName);
							shipNameTv.setText(shipName);
						}
						
						if(StringUtils.isNotEmpty(shipMmsi)){
							showProgressDialog(R.string.loading);
							getShipStatueInfo(shipMmsi);
						}else{
							showToast(R.string.my_ship_null);
						}
						
					}else{
						showToast(R.string.ship_name_null);
					}
				}else{
					showToast(R.string.ship_name_null);
				}
			}
			
		}else{
			showToast(R.string.ship_name_null);
		}
		
		
	}
	
	/**
	 * Requests are sent only when canSendReq returns true. Results arrive in responseInterface.
	 */
	private void getShipStatueInfo(String  mmsi){
		if(canSendReq()){
			ShipStatueLogic.getInstance().getShipStatueInfo(mmsi, responseInterface);
		}
	}
	
	private void clearView(){
		// Removes every overlay, including markers drawn for earlier ships.
		mBaiduMap.clear();
		shipSpeedTv.setText("...");
		shipHeadingTv.setText("...");
		shipMmsiTv.setText("...");
		shipUploadTimeTv.setText("...");
		shipStatueTv.setText("...");
		
	}
	
	private void updateView(ShipInfo shipInfo){
		
		// Keeps the name chosen by the user and takes the response's name only when none was set.
		if(StringUtils.isEmpty(shipName)){
			shipName = shipInfo.shipName;
			titleTv.setText(shipInfo.shipName);
			shipNameTv.setText(titleTv.getText());
		}
		shipSpeedTv.setText(shipInfo.shipHeight);
		shipHeadingTv.setText(shipInfo.shipLong);
		// Keeps four digits after the decimal point: with the point at index 3, the substring ends
		// at index 8, so "121.1234567" becomes "121.1234". The value must have at least four
		// digits after a point, or substring throws.
		shipMmsiTv.setText(shipInfo.shipLng.substring(0 ,shipInfo.shipLng.indexOf(".")+5));
		shipUploadTimeTv.setText(shipInfo.shipLat.substring(0 ,shipInfo.shipLat.indexOf(".")+5));
		shipStatueTv.setText(shipInfo.shipWidth);
		laLng = shipInfo.shipLng.substring(0 ,shipInfo.shipLng.indexOf(".")+5)+"，"+shipInfo.shipLat.substring(0 ,shipInfo.shipLat.indexOf(".")+5);
		
		// Parses after dropping the first two characters of each coordinate string.
		Double lat = Double.parseDouble(shipInfo.shipLat.substring(2 ,shipInfo.shipLat.length()));
		Double lng = Double.parseDouble(shipInfo.shipLng.substring(2 ,shipInfo.shipLng.length()));
		
		Log.d("AOAO", "打印----》"+lat+"  ,"+lng);
		ll = new LatLng(lat, lng);
		// Only starts the lookup. The marker appears later, in the geocoder callback.
		getAddress(ll);
		
	}
	
	/**
	 * Removes any pending tick and restores the full 300 seconds, so the next request counts down
	 * from the start.
	 */
	private void stopRunnable(){
        recLen = 300;
        handler.removeCallbacks(runnable);
        isRun = false ;
    }
	
	
	/**
	 * Creates a new GeoCoder on every call. Only the reverse-geocode callback does any work.
	 */
	private void getAddress(LatLng  ll){
		//获取地理编码检索实例
		GeoCoder mSearch = GeoCoder.newInstance();
		//设置地理编码检索监听者
		OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
		    //获取地理编码结果
		    public void onGetGeoCodeResult(GeoCodeResult result) {
		        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
		            
		        }
		    }
			@Override
			public void onGetReverseGeoCodeResult(
					ReverseGeoCodeResult result) {//地址反编译
				// showMap reads the address field, so it is assigned before the call; with no result
				// the ship is still marked, with an empty address.
				if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
					address = "";
				} else {
					address =result.getAddress();
				}
				showMap();
				Log.d("AOAO", "getAddress---->"+address);
			}
		};
		mSearch.setOnGetGeoCodeResultListener(listener);
		//执行地理编码检索
		mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ll));
	}

	
	
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
		// The change-ship button shows only for user type "0" with a stored MMSI. The camera
		// button shows for types "0" and "2" and keeps its previous visibility when the user is
		// not logged in.
		if(isLoginNoLoginTip()){
			if(MyApplication.getIns().getUserDbUtil().queryUserInfo().userType.equals(String.valueOf(0))){
				if(StringUtils.isNotEmpty(MyApplication.getIns().getUserDbUtil().queryUserInfo().shipMmsi)){
					rightBtn.setVisibility(View.VISIBLE);
				}else{
					rightBtn.setVisibility(View.GONE);
				}
				
			}else{
				rightBtn.setVisibility(View.GONE);
			}
			
			if(MyApplication.getIns().getUserDbUtil().queryUserInfo().userType.equals(String.valueOf(0))
					||MyApplication.getIns().getUserDbUtil().queryUserInfo().userType.equals(String.valueOf(2))){
				viewMonitor.setVisibility(View.VISIBLE);
			}else{
				viewMonitor.setVisibility(View.GONE);
			}
			
		}else{
			rightBtn.setVisibility(View.GONE);	
		}
		
		
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The map SDK frees its map only when told.
		mapView.onDestroy();
	}
	
	@Override
	protected void initView() {
		super.initView();
		setBaseOnClick(false);
		viewMonitor = (RelativeLayout) findViewById(R.id.view_monitor_btn);
		viewMonitor.setOnClickListener(this);
		findViewById(R.id.view_ship_track_btn).setOnClickListener(this);
		findViewById(R.id.search_ll).setOnClickListener(this);
		rightBtn.setText(R.string.change_ship);
		rightBtn.setOnClickListener(this);
		mapFl = (FrameLayout)findViewById(R.id.map_fl);
		mapBtn = (ImageView) findViewById(R.id.map_btn);
		mapBtn.setOnClickListener(this);
		
		shipNameTv = (TextView) findViewById(R.id.ship_name);
		shipSpeedTv = (TextView) findViewById(R.id.ship_speed);
		shipHeadingTv = (TextView) findViewById(R.id.ship_heading);
		shipMmsiTv = (TextView) findViewById(R.id.ship_mmsi);
		shipStatueTv = (TextView) findViewById(R.id.ship_navigation_statue);
		shipUploadTimeTv = (TextView) findViewById(R.id.ship_upload_time);
		
		
		titleTv.setText(getResources().getString(R.string.ship_statue_title));
		mapLayout = (LinearLayout) findViewById(R.id.map_ll);
		
		
		// The map is built in code with the compass, zoom and scale controls off, then set to zoom
		// 14.
		BaiduMapOptions options = new BaiduMapOptions(); 

		options.compassEnabled(false);
		options.zoomControlsEnabled(false);
		options.scaleControlEnabled(false);
		
		mapView =new MapView(this, options);	
		mapLayout.addView(mapView);
		mBaiduMap = mapView.getMap();
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
		mBaiduMap.setMapStatus(msu);
		
	}
	
	/**
	 * Centres the map on ll at zoom 14 and adds a marker. mark then adds a second marker carrying
	 * the address title and opens the info window.
	 */
	private void showMap(){
		//构建MarkerOption，用于在地图上添加Marker
	   OverlayOptions ooP = new MarkerOptions().position(ll).icon(bd).zIndex(9);
	   //在地图上添加Marker，并显示
	   mMarkerP = (Marker) mBaiduMap.addOverlay(ooP);
	   
	   MapStatus mMapStatus = new MapStatus.Builder()
	   .target(ll)
	   .zoom(14)
	   .build();
	   //定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
	   MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(mMapStatus);
	   mBaiduMap.setMapStatus(msu);
	   mark(ll.latitude, ll.longitude,address);
	   
	}
	
	
	/**
	 * 描点
	 * @param la
	 * @param lng
	 */
	private void mark(double la, double lng ,String title){
		// 描点LatLng:LatLng point
		 LatLng point = new LatLng(la, lng);
		 // 初始化BitmapDescriptor
		 bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
		 // 初始化OverlayOptions
		 OverlayOptions option = new MarkerOptions().position(point)
		     .icon(bitmap);
		 // 添加一个标记
		 Marker marker = (Marker) mBaiduMap.addOverlay(option);
		 marker.setTitle(title);
		 Bundle bundle = new Bundle();
		 bundle.putSerializable("recore", "ddd");
		 marker.setExtraInfo(bundle);
		 //显示弹框
		 showLocation(marker);
	}
	
	/**
	 *显示弹框
	 * @param marker
	 */
	private void showLocation(Marker marker) {
		// Reads the ship fields from shipInfo, so this must follow a status response.
		double latitude = marker.getPosition().latitude;
		double longitude = marker.getPosition().longitude;

		View view = LayoutInflater.from(this).inflate(
				R.layout.map_item, null);
		TextView textView = (TextView) view.findViewById(R.id.ship_la_lng);
		TextView textViewAdress = (TextView) view.findViewById(R.id.ship_address);
		TextView shipNameTv = (TextView) view.findViewById(R.id.ship_name);
		TextView shipHeadTv = (TextView) view.findViewById(R.id.ship_head_speed);
		TextView shipTypeTv = (TextView) view.findViewById(R.id.ship_statue_type);
		TextView shipTimeTv = (TextView) view.findViewById(R.id.ship_time);
		
		// Anchors the window slightly north-east of the marker (+0.0004 latitude, +0.00005
		// longitude) and 50 pixels above that point.
		LatLng pt = new LatLng(latitude + 0.0004, longitude + 0.00005);
		shipNameTv.setText(shipName+"/"+shipInfo.shipMmsi);
		textView.setText("经纬度：" + laLng );
		textViewAdress.setText("位置：" + address);
		// Shows "--" for heading or type when the field is empty. Speed and status are shown as
		// they are.
		if(StringUtils.isNotEmpty(shipInfo.shipHeading)){
			shipHeadTv.setText("船首向："+shipInfo.shipHeading+"°  船速："+shipInfo.shipSpeed);
		}else{
			shipHeadTv.setText("船首向：--  船速："+shipInfo.shipSpeed);
		}
		
		if(StringUtils.isNotEmpty(shipInfo.shipType)){
			shipTypeTv.setText("船型："+shipInfo.shipType+"  状态："+shipInfo.shipStatue);
		}else{
			shipTypeTv.setText("船型：--  状态："+shipInfo.shipStatue);
		}
		shipTimeTv.setText("最后时间："+shipInfo.shipUploadTime);
		InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
			@Override
			public void onInfoWindowClick() {
				mBaiduMap.hideInfoWindow();
			}
		};
		
		mInfoWindow = new InfoWindow(view,
				pt, -50);

		mBaiduMap.showInfoWindow(mInfoWindow);
	}
	
	
	
	/**
	 * Asks for the first page of ten monitors for the ship's name, and refuses when no name is
	 * known.
	 */
	private void getShipMonitorList(){
		if(canSendReq()){
			if(StringUtils.isNotEmpty(shipName)){
				showProgressDialog(R.string.getting);
				ShipStatueLogic.getInstance().shipMonitorList(0 ,10 ,shipName, shipMonitorListResponseInterface);
			}else{
				showToast(R.string.ship_name_null);
			}
		}
	}
	
	private void getMyShipList(){
		if(canSendReq()){
			showProgressDialog(R.string.getting);
			// Fetches the first page of the user's ships. The page size comes from
			// Constant.PAGESIZE.
			MyLogic.getInstance().myShipList(0, Constant.PAGESIZE, listResponseInterface);
		}
	}
	
	private void applyViewMonitor(){
		if(canSendReq()){
			showProgressDialog(R.string.operating);
			// Sends the message that onClick captured into content just before this call.
			ShipStatueLogic.getInstance().applyViewMonitor(this.replyUserId, shipId, this.content, applyViewMonitorResponseInterface);
		}
	}
	
	private void checkViewMonitor(){
		if(canSendReq()){
			if(StringUtils.isNotEmpty(shipName)){
				// The check uses the ship name, not the id.
				ShipStatueLogic.getInstance().checkViewMonitor(shipName, checkViewMonitorResponseInterface);
			}else{
				showToast(R.string.ship_name_null);
			}
			
		}
	}
	
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		// The cancel button is shared by all three dialogs. It also stops any running countdown.
		case R.id.cancel_dialog:
			stopRunnable();
			dismissDialog();
			break;
		case R.id.send_req_btn:
			// In the retry state the first press only swaps back to the input area and restores
			// the send label. A second press actually sends.
			if(isRetry){
				sendReqLL.setVisibility(View.GONE);
				inputRL.setVisibility(View.VISIBLE);
				sendReqBtn.setBackgroundResource(R.drawable.login_btn_bg);
				sendReqBtn.setText(R.string.send_request);
				isRetry  = false ;
			}else{
				// An empty message is not sent.
				content = inputEt.getText().toString();
				if(StringUtils.isNotEmpty(content)){
					applyViewMonitor();
				}else{
					showToast(R.string.req_send_content_null);
				}
			}
			break;
		case R.id.camera_statue_service_phone:
			// Opens the dialer through ACTION_VIEW with a tel: URI.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("tel:400-000-0000"));
			startActivity(intent);
			break;
		
		case R.id.back_btn:
			stopRunnable();
			finish();
			break;
		
		case R.id.right_btn:
			// Fetches the list only when the cache is empty. Otherwise it reopens the picker from
			// the cache.
			if(shipInfos == null || shipInfos.size() == 0){
				getMyShipList();
			}else{
				showSelectShipDialog();
			}
			
			break;
		case R.id.search_ll:
			Intent shipSearchIntent = new Intent(this ,SearchShipActivity.class);
			// onActivityResult does not check this request code. Any returned intent that carries
			// a shipInfo extra selects that ship.
			startActivityForResult(shipSearchIntent, 100);
			break;
		
		case R.id.camera_statue_want_btn:
			//申请安装
			Intent installCameralApplyIntent = new Intent(this ,InstallCameraApplyActivity.class);
			startActivity(installCameralApplyIntent);
			break;
			
		case R.id.map_btn:
			LinearLayout.LayoutParams mapflP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,  LinearLayout.LayoutParams.WRAP_CONTENT);
			
			LinearLayout.LayoutParams params ;
			// Toggles between a map block of fixed height and a map that fills its parent,
			// swapping the button icon each time.
			if(isBig){
				isBig = false ;
				params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				mapBtn.setImageResource(R.drawable.map_small);
				int height = (int)getResources().getDimension(R.dimen.ship_statue_map_height);
				FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams( FrameLayout.LayoutParams.MATCH_PARENT, height);
				mapLayout.setLayoutParams(params1);
				
			}else{
				params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
				mapBtn.setImageResource(R.drawable.map_big);
				FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
				mapLayout.setLayoutParams(params1);
				isBig = true ;
			}
			mapFl.setLayoutParams(params);
			// Recentres on the ship after the resize.
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
			mBaiduMap.animateMapStatus(u);
			break;
			
		case R.id.view_monitor_btn:
			if(isLogin()){
				// Only user types 0 and 2 load the monitor list. Other types do nothing.
				int userType = Integer.parseInt(MyApplication.userBean.userType);
				switch (userType) {
				case 0:
					getShipMonitorList();
					
					break;
				case 2:
					getShipMonitorList();
					break;
				}
			}
			
			break;
		case R.id.view_ship_track_btn:
			if(StringUtils.isNotEmpty(shipMmsi)){
				// The status gives the end time, so nothing opens before it has loaded.
				if(shipInfo == null){
					return;
				}
				Intent shipTrackIntent = new Intent(this ,ShipTrajectoryActivity.class);
				shipTrackIntent.putExtra("shipId", shipMmsi);
				shipTrackIntent.putExtra("endDate", shipInfo.shipUploadTime);
				startActivity(shipTrackIntent);
			}else{
				showToast(R.string.ship_name_null);
			}
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * Inflates a new no-camera dialog on each call and rebinds installTv and noCameraTv to it.
	 */
	private void showNoCameraDialog(){
		View view = LayoutInflater.from(this).inflate(R.layout.no_camera_dialog, null);
		view.findViewById(R.id.cancel_dialog).setOnClickListener(this);
		installTv = (TextView) view.findViewById(R.id.camera_statue_want_btn);
		installTv.setOnClickListener(this);
		noCameraTv = (TextView) view.findViewById(R.id.camera_statue_tip);
		view.findViewById(R.id.camera_statue_service_phone).setOnClickListener(this);
		showDialog(view, false, R.style.MyDialog);
	}
	
	
	private void showRequestWaitDialog(){
		View view = LayoutInflater.from(this).inflate(R.layout.apply_view_monitor_dialog, null);
		view.findViewById(R.id.cancel_dialog).setOnClickListener(this);
		// The dialog is shown first, and its views are then stored in fields for the response
		// handlers and the countdown to update.
		showDialog(view, false, R.style.MyDialog);
		inputEt = (EditText) view.findViewById(R.id.input_msg_et);
		requestStatueIv = (ImageView) view.findViewById(R.id.request_statue);
		sendTipTv = (TextView) view.findViewById(R.id.send_request_tip);
		final TextView contentNumTv = (TextView) view.findViewById(R.id.input_msg_num);
		inputRL = (RelativeLayout) view.findViewById(R.id.input_msg_rl);
		sendReqLL = (LinearLayout)view.findViewById(R.id.send_request_wait_ll);
		countdownTv = (TextView) view.findViewById(R.id.send_request_remainder_time);
		sendReqBtn = (TextView) view.findViewById(R.id.send_req_btn);
		sendReqBtn.setOnClickListener(this);
		// Every new dialog starts with an enabled send button. The waiting states disable it
		// afterwards.
		sendReqBtn.setEnabled(true);
		inputEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});
		inputEt.addTextChangedListener(new TextWatcher() {
			 private CharSequence temp;
			 
			 private int selectionStart ;  
			 private int selectionEnd ;
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				/** 得到光标开始和结束位置 ,超过最大数后记录刚才的光标开始位置. */    
				
				int number = s.length();    
				selectionStart = inputEt.getSelectionStart();    
				selectionEnd = inputEt.getSelectionEnd();    
			        
				 // Typing a 26th character at the end leaves the cursor at 26, so delete(25, 26)
				 // removes it and the text stays at 25 characters.
				 if (temp.length() > MAX_LENGTH) {    
					 s.delete(selectionStart-1, selectionEnd);    
					 int tempSelection = selectionStart;    
					 // setText runs this watcher again, but the text is then within the limit, so
					 // no second deletion happens.
					 inputEt.setText(s);    
					 inputEt.setSelection(tempSelection);
					 showToast(R.string.send_request_tip_max);
				 }   
				int length = s.length();
				// Shows the live count against the limit, for example "12/25".
				contentNumTv.setText(length+"/"+MAX_LENGTH);
			}
		});
		
		
		
	}
	
	
	private void showSelectShipDialog(){
		View view = LayoutInflater.from(this).inflate(R.layout.select_ship_dialog, null);
		view.findViewById(R.id.cancel_dialog).setOnClickListener(this);
		ListView shipListView = (ListView) view.findViewById(R.id.ship_list);
		adapter = new SelectShipAdapter(this, shipInfos);
		shipListView.setAdapter(adapter);
		// Lists with more than eight ships pass an extra 0.7 argument to showDialog.
		if(shipInfos != null && shipInfos.size() > 8){
			showDialog(view, false ,R.style.MyDialog , 0.7);
		}else{
			showDialog(view, false, R.style.MyDialog);
		}
		
		
		// Choosing a ship closes the picker, replaces the selection and reloads status. It does
		// not update replyUserId.
		shipListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				dismissDialog();
				shipName = shipInfos.get(position).shipName ;
				shipId = shipInfos.get(position).shipId;
				shipMmsi = shipInfos.get(position).shipMmsi ;
				titleTv.setText(shipName);
				shipNameTv.setText(shipName);
				showProgressDialog(R.string.loading);
				getShipStatueInfo(shipMmsi);
				
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent intent){
		super.onActivityResult(requestCode, resultCode, intent);
		// A null result intent, such as one left when the search screen is cancelled, changes
		// nothing.
		if(intent != null){
			ShipInfo shipInfo = (ShipInfo) intent.getSerializableExtra("shipInfo");
			if(shipInfo != null){
				shipName = shipInfo.shipName ;
				shipNameTv.setText(shipInfo.shipName);
				titleTv.setText(shipInfo.shipName);
				shipMmsi = shipInfo.shipMmsi;
				shipId = shipInfo.shipId ;
				showProgressDialog(R.string.loading);
				getShipStatueInfo(shipInfo.shipMmsi);
			}
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Any key press, including back, stops the countdown before normal key handling.
	    stopRunnable();
	    return super.onKeyDown(keyCode, event);
	}
}
