/*
 * Searches the user's cargo ships by keyword and lets them record one more cooperation with a
 * chosen ship. A keyboard search action sends the query; the response either refills the shared
 * shipInfos list shown by the adapter or shows a "not found" message with the keyword highlighted.
 * Tapping a row copies that ship's id, name, contact and count into fields, then opens a dialog;
 * its confirm button sends the count plus one for the user's company and ship. On success the
 * matching row's count is raised locally and the list redraws.
 */
package com.zenrorio.ui.activity.my;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.zenrorio.MyApplication;
import com.zenrorio.R;
import com.zenrorio.base.BaseActivity;
import com.zenrorio.base.interf.ResponseInterface;
import com.zenrorio.logic.MyLogic;
import com.zenrorio.model.BaseBean;
import com.zenrorio.model.ShipInfo;
import com.zenrorio.ui.adapter.MyCargoShipAdapter;
import com.zenrorio.ui.view.PullRefreshListView;
import com.zenrorio.utils.ScreenUtil;
import com.zenrorio.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SearchMyCargoShipActivity  extends BaseActivity{

	private PullRefreshListView listView;
	private MyCargoShipAdapter historyAdapter;
	private TextView searchHiostoryTitle; // 搜索记录标题
	private EditText searchInputEt;
	private ImageView deleteIv;
	private LinearLayout searchFailedLL;
	/**
	 * Holds the last submitted keyword so the "not found" message can quote it after the response
	 * arrives.
	 */
	private String searchKey = "";
	/**
	 * The list object handed to the adapter in initView; responses change its contents, but the
	 * field is never reassigned.
	 */
	private List<ShipInfo> shipInfos = new ArrayList<ShipInfo>();
	private boolean isSendCooperationReq = true;
	private TextView searchFailedTv;
	private String shipId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMiuiStatusBarDarkMode(SearchMyCargoShipActivity.this, true);
		setMeizuStatusBarDarkIcon(SearchMyCargoShipActivity.this, true);
		setContentView(R.layout.ship_search);
		initView();
	}
	
	
	@Override
	protected void initView() {
		super.initView();
			
		// From KitKat on, the status bar is made translucent and the header is padded by its
		// height so the header content starts below it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			int statusBarHeight = ScreenUtil.getStatusBarHeight(getBaseContext());
			Log.d("AOAO", "statusBarHeight---->" + statusBarHeight);
			findViewById(R.id.head_layout).setPadding(0, statusBarHeight, 0, 0);
		}
		
		listView = (PullRefreshListView)findViewById(R.id.search_result_list);
		searchHiostoryTitle = (TextView) findViewById(R.id.search_result_title);
		searchHiostoryTitle.setText(R.string.search_result);
		searchHiostoryTitle.setVisibility(View.GONE);
		historyAdapter = new MyCargoShipAdapter(SearchMyCargoShipActivity.this, shipInfos);
		listView.setAdapter(historyAdapter);
		listView.setVisibility(View.VISIBLE);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// The tap position is lowered by one before indexing shipInfos, so position 1
				// selects the first ship.
				ShipInfo shipInfo = shipInfos.get(position-1);
				cooperationTime = shipInfo.cooperationCount;
				shipId = shipInfo.shipId;
				curShipName = shipInfo.shipName;
				curShipContacter = shipInfo.contacter;
				showCooperationDialog();
			}
		});
		findViewById(R.id.cancel).setOnClickListener(this);
		findViewById(R.id.delete_input).setOnClickListener(this);
		searchInputEt = (EditText)findViewById(R.id.search_et);
		// One-shot Timer task that forces the keyboard open on the search box after 500 ms.
		Timer timer = new Timer();  
        timer.schedule(new TimerTask() {  
            public void run() {  
               InputMethodManager imm =  (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.showSoftInput(searchInputEt,InputMethodManager.SHOW_FORCED);  
            }  
            
        }, 500);
        searchInputEt.setOnEditorActionListener(new OnEditorActionListener() {			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean flag = false;
				// Only the search action is consumed and returns true; any other action returns
				// false and keeps its default handling. An empty keyword shows a toast and sends
				// no request.
				if(actionId == EditorInfo.IME_ACTION_SEARCH){
					InputMethodManager imm = (InputMethodManager) searchInputEt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					searchKey = searchInputEt.getText().toString();
					if(StringUtils.isNotEmpty(searchKey)){
						searchShip(searchKey);
					}else{
						showToast(R.string.search_key_null);
					}
					flag = true;
				}
				return flag;
			}
		});
        
        searchInputEt.addTextChangedListener(new TextWatcher() {                                     
            public void onTextChanged(CharSequence s, int start, int before,int count) {                                                                        
            }                                                                                     
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {                                                                                            
            }                                                                                     
            public void afterTextChanged(Editable s) {                                             
                // The clear icon shows only while the box holds text; clearing via delete_input
                // sets it back to GONE through this watcher.
                if(s.length()>0){
                	deleteIv.setVisibility(View.VISIBLE);
                }else{
                	deleteIv.setVisibility(View.GONE);
                }                                                 
            }                                         
        });   
        searchFailedLL = (LinearLayout)findViewById(R.id.search_failed_ll);
        searchFailedLL.setVisibility(View.GONE);
        searchFailedTv = (TextView)findViewById(R.id.search_key);
		
		deleteIv = (ImageView)findViewById(R.id.delete_input);
		deleteIv.setOnClickListener(this);		
	}
	
	
	private ResponseInterface responseInterface = new ResponseInterface() {

		@Override
		public void onSuccess(Object object) {
			dismisProgressDialog();
			ScreenUtil.hideInputMethod(SearchMyCargoShipActivity.this,searchInputEt);
			// The results title is shown whatever the outcome, before the result code is read.
			searchHiostoryTitle.setVisibility(View.VISIBLE);
			ShipInfo response = (ShipInfo) object;	
			if (response != null) {
				
				int resultCode = response.getResultCode();
				if (resultCode == 0) {					
					int total = response.getTotalNum();
					if (total>0) {
						listView.setVisibility(View.VISIBLE);
						searchFailedLL.setVisibility(View.GONE);
						// A new result replaces the old list instead of adding to it.
						shipInfos.clear();
						shipInfos.addAll(response.ships);
						historyAdapter.notifyDataSetChanged();
					} else {						
						listView.setVisibility(View.GONE);
						searchFailedLL.setVisibility(View.VISIBLE);
						String searchResult = String.format(getResources().getString(R.string.search_failed_format), searchKey);
						// The span covers from the opening quote through the closing quote,
						// inclusive: if the formatted text is ab“key”c, the quotes sit at 2 and 6,
						// so characters 2 to 7 (exclusive) get the highlight colour.
						int chinaStartIndex = searchResult.indexOf("“");
						int chinaEndIndex = searchResult.indexOf("”")+1;
						SpannableStringBuilder style=new SpannableStringBuilder(searchResult);
						style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_press_color)),chinaStartIndex,chinaEndIndex,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);	
						searchFailedTv.setText(style);
					}
				} else {
					// The generic failure toast appears only when httpFailed returns false for the
					// error code.
					if(!httpFailed(response.getErrorCode())){
						showToast(R.string.get_failed);
					}
					
				}
			}

		}

		@Override
		public void onFailed(int errorCode, Object errorDescript) {
			httpFailed(errorCode);
		}

	};
	
	private void searchShip(String searchKey){		
		if(canSendReq()){
			showProgressDialog(R.string.getting);
        	// Each search sends 0 and 100 with the keyword.
        	MyLogic.getInstance().getMyCargoShip(0, 100, searchKey, responseInterface);
        	
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.cancel:
			ScreenUtil.hideInputMethod(SearchMyCargoShipActivity.this, searchInputEt);
			finish();
			break;
		case R.id.delete_input:
			// Setting empty text only when something is there avoids an extra watcher callback on
			// an already empty box.
			String searchInputStr = searchInputEt.getText().toString();
			if(!StringUtils.isEmpty(searchInputStr)){
				searchInputEt.setText("");
			}
			break;
		case R.id.cancel_dialog:
			dismissDialog();
			break;
		case R.id.confirm_btn:
			// The request carries the count plus one; the local count stays as loaded, so a retry
			// sends the same value. The list entry changes only when the server reports success.
			updateCooperationTime();
			break;	
		case R.id.no_btn:
			dismissDialog();
			break;
		}
	}
	
	/**
	 * Filled by the row tap and read by the dialog and the update request; a later tap overwrites
	 * them.
	 */
	private int cooperationTime;
	private String curShipName;
	private String curShipContacter;
	private void showCooperationDialog(){
		View dialogLayout = LayoutInflater.from(SearchMyCargoShipActivity.this).inflate(R.layout.cooperation_time_set_dialog, null);
		dialogLayout.findViewById(R.id.cancel_dialog).setOnClickListener(this);
		dialogLayout.findViewById(R.id.confirm_btn).setOnClickListener(this);
		dialogLayout.findViewById(R.id.no_btn).setOnClickListener(this);
		//显示船名/联系人
		TextView shiNameTv = (TextView)dialogLayout.findViewById(R.id.ship_name_numb);
		// curShipContacter holds the row's contacter.
		shiNameTv.setText(curShipName+"/所属人：" +curShipContacter);
		showDialog(dialogLayout, false, R.style.MyDialog);
	}
	
	//修改合作次数
	private void updateCooperationTime(){
		// Each path that sends no request, whether not logged in or no company id, closes the
		// progress dialog it opened.
		if(canSendReq()){
			showProgressDialog(R.string.operating);
			if(isLoginNoLoginTip()){
				String companyID = MyApplication.getIns().getUserDbUtil().queryUserInfo().companyId;
				if(StringUtils.isNotEmpty(companyID)){
					// The company id is read from the user store a second time for the request
					// itself.
					MyLogic.getInstance().updateCooperationTime(MyApplication.getIns().getUserDbUtil().queryUserInfo().companyId, shipId, cooperationTime + 1, updateCooperationResponseInterface);
				}else{
					dismisProgressDialog();
				}
			}else{
				dismisProgressDialog();
			}		
		}
	}
	
	private ResponseInterface updateCooperationResponseInterface = new ResponseInterface() {

		@Override
		public void onSuccess(Object object) {
			dismisProgressDialog();
			BaseBean response = (BaseBean) object;
			if (response != null) {
				int resultCode = response.getResultCode();
				if (resultCode == 0) {	
					dismissDialog();
					showToast(R.string.setting_success);	
					// Only the first row whose shipId matches is raised by one, so the list now
					// matches the count the server accepted.
					for(ShipInfo info :shipInfos){
						if(info.shipId.equals(shipId)){
							info.cooperationCount ++;
							historyAdapter.notifyDataSetChanged();
							break;
						}				
					}
					
				} else {				
					if(!httpFailed(response.getErrorCode())){
						showToast(R.string.setting_failed);
					}	
				}
			}
		}

		@Override
		public void onFailed(int errorCode, Object errorDescript) {
			httpFailed(errorCode);
		}

	};
}
