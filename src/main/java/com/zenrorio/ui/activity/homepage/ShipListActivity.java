/*
 * Shows a paged list of ships that the user narrows with four filter tabs: transport type, ship
 * type, free place and tonnage. A filter choice in onRefreshItme sets one query string. When any
 * of the four differs from the values last sent, refresh resets paging and getShipList asks
 * ShipInquiryLogic for page zero. Reaching the bottom of the list calls startToLoadMore, which
 * advances curPage and asks for the next page with the same filters. Both paths answer through
 * ShipListresponseInterface, so curPage, isMore, isLoadingMore and hasMore carry the paging state
 * between a request and its reply.
 */
package com.zenrorio.ui.activity.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrorio.Constant;
import com.zenrorio.MyApplication;
import com.zenrorio.R;
import com.zenrorio.base.interf.ResponseInterface;
import com.zenrorio.base.interf.TypeInterface;
import com.zenrorio.logic.ShipInquiryLogic;
import com.zenrorio.model.DataTypeBean;
import com.zenrorio.model.ShipInfo;
import com.zenrorio.ui.adapter.ShipAdapter;
import com.zenrorio.ui.view.PullRefreshListView;
import com.zenrorio.ui.view.selectbar.ExpandTabView;
import com.zenrorio.ui.view.selectbar.FilterView;

import java.util.ArrayList;
import java.util.List;

/**
 * 船舶列表
 */
public class ShipListActivity extends ShipBaseActivity implements PullRefreshListView.OnRefreshListener,TypeInterface{
    /**
     * Total count reported by the last successful reply; compared with shipInfos.size() to decide
     * hasMore.
     */
    protected int totalNum;
    /** 运输类型 */
    private static final int TRANSPORTTYPE = 0;
    /** 船舶类型 */
    private static final int SHIPTYPE = 1;
    /** 报空地 */
    private static final int FREEPALCE = 2;
    /** 吨位类型 */
    private static final int TONNAGE = 3;
    /**
     * Set true when leaving for the add-ship screen so onResume reloads page zero on return; an
     * item click clears it.
     */
    private boolean isAdd = false;
    /**
     * Current filter values, where an empty string means no filter; free place holds a key name,
     * the other three hold a keyId as text.
     */
    private String shipType = "";
    private String tonnage = "";
    private String transportType = "";
    private String freePalce = "";
    /**
     * Filters of the last request actually sent; onRefreshItme compares against these so picking
     * the same option again does not reload.
     */
    private String shipTypeBefore = "";
    private String tonnageBefore = "";
    private String transportTypeBefore = "";
    private String freePalceBefore = "";
    /**
     * Shared with the adapter; it is cleared and refilled in place, and each change is followed by
     * notifyDataSetChanged.
     */
    private List<ShipInfo> shipInfos = new ArrayList<ShipInfo>();
    /** selectbar. */
    private ExpandTabView expandtabView;
    private ArrayList<String> mTextArray;
    private PullRefreshListView listView;
    private ShipAdapter shipAdapter;
    private ResponseInterface ShipListresponseInterface = new ResponseInterface() {

		@Override
		public void onSuccess(Object object) {
			// Every reply ends the progress dialog, the footer and pull-to-refresh states, and
			// frees isLoadingMore so another load-more can start.
			dismisProgressDialog();
			listView.showLoadFinish();
			listView.onRefreshComplete();
			isLoadingMore = false;
			ShipInfo shipInfo = (ShipInfo) object;
			if (shipInfo != null) {
            	// A result code of 0 is success; any other code takes the error branch below.
            	if (shipInfo.getResultCode() == 0) {
            		List<ShipInfo> list = shipInfo.ships;
            		totalNum = shipInfo.getTotalNum();
            		if (list != null) {
	                    // A refresh replaces the list, while a load-more appends the new page
	                    // after the rows already shown.
	                    if (!isMore) {
	                    	shipInfos.clear();
	                    }
	                    shipInfos.addAll(list);
	                    
	    				// With totalNum 45, pages of 20 give sizes 20, 40 and 45; hasMore stays
	    				// true until the size reaches 45.
	    				if(shipInfos.size() < totalNum){
	    					hasMore = true;
	    				}else{
	    					hasMore = false;
	    				}
	                    shipAdapter.notifyDataSetChanged();
	                    showDataView();
					}
				} else {
					// A failed load-more gives its page back; the toast shows only when httpFailed
					// returns false for the error code.
					if (isMore) curPage--;
					if (!httpFailed(shipInfo.getErrorCode())) {
						showToast(R.string.load_failed);
					}
				} 
			} 
		}

		@Override
		public void onFailed(int errorCode, Object errorDescript) {
			// A failed load-more gives its page back, so the next one asks for the same page.
			if (isMore) curPage--;
			httpFailed(errorCode);
			listView.showLoadFinish();
			listView.onRefreshComplete();
			isLoadingMore = false;
		}
	};


	/**
	 * Tracks whether the last row is on screen and starts a load-more when scrolling stops or
	 * flings while it is.
	 */
	private PullRefreshListView.NewScrollerListener createScroller() {
        return new PullRefreshListView.NewScrollerListener() {
            private boolean isLoadMoreFile = false;

            @Override
            public void newScrollChanged(AbsListView view, int scrollState) {
                if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) && isLoadMoreFile) {
                   startToLoadMore();
                }
            }

            @Override
            public void newScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                // For example first 15 plus 6 visible equals a total of 21, so the end is reached;
                // with 5 visible it is not.
                isLoadMoreFile = (firstVisibleItem + visibleItemCount == totalItemCount);
            }
        };
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout and views must be set up before the first request, because its reply writes
        // to listView and the adapter.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ship_list);
        initView();
        showProgressDialog(R.string.loading);
        getShipList();
    }

    @Override
    protected void initView() {
    	super.initView();
    	noDataLl = (LinearLayout) findViewById(R.id.no_data);
		dataNullTv = (TextView) findViewById(R.id.data_null);
		dataNullTv.setText(R.string.ship_null);
    	expandtabView = (ExpandTabView) findViewById(R.id.expandtab_view);
    	listView = (PullRefreshListView) findViewById(R.id.ship_list);
    	shipAdapter = new ShipAdapter(this, shipInfos);
    	listView.setAdapter(shipAdapter);
    	listView.setRefreshable(true);
    	rightBtn.setText(R.string.add_ship);
        rightBtn.setOnClickListener(this);
        // The add button shows when no user is logged in, or when the stored user's type is "0";
        // other logged-in users do not see it.
        if(isLoginNoLoginTip()){
        	if(MyApplication.getIns().getUserDbUtil().queryUserInfo().userType.equals(String.valueOf(0))){
        		rightBtn.setVisibility(View.VISIBLE);
        	}else{
        		rightBtn.setVisibility(View.GONE);
        	}
        }else{
        	rightBtn.setVisibility(View.VISIBLE);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				isAdd = false;
				Intent detailIntent = new Intent(ShipListActivity.this,
						ShipDetailActivity.class);
				// List positions are shifted by one against shipInfos, so position 1 opens
				// shipInfos.get(0).
				detailIntent.putExtra("shipName", shipInfos.get(position - 1).shipName);
				detailIntent.putExtra("shipId", shipInfos.get(position - 1).shipId);
				startActivity(detailIntent);

			}
        });
    	titleTv.setText(getResources().getString(R.string.ship_list_title));
    	mTextArray = new ArrayList<String>();
		mTextArray.add("运输类型");
		mTextArray.add("船舶类型");
		mTextArray.add("报空地");
		mTextArray.add("吨位");
		// The order here must match mTextArray and the index constants, since the loop pairs tab i
		// with options list i.
		itemBeans.add(transportTypes);
		itemBeans.add(shipTypes);
		itemBeans.add(freePalces);
		itemBeans.add(tonnageTypes);
		for (int i = 0; i < mTextArray.size(); i++) {
			List<DataTypeBean> dataTypeBeans = itemBeans.get(i);
			// Each FilterView is stored at its tab index; getPositon later finds the tab by
			// comparing views by identity.
			final FilterView filterView = new FilterView(this, dataTypeBeans);
			mViewArray.add(filterView);
			filterView.setOnSelectListener(new FilterView.OnSelectListener() {

				@Override
				public void getValue(DataTypeBean dataTypeBean) {
					onRefreshItme(filterView, dataTypeBean);
				}
			});
		}
		expandtabView.setValue(mTextArray, mViewArray);
		expandtabView
				.setOnButtonClickListener(new ExpandTabView.OnButtonClickListener() {

					@Override
					public void onClick(int selectPosition) {

						// Picks the data type and its stored options for the tapped tab; with no
						// stored options getTypeData fetches them through getShipType instead.
						DataTypeBean bean = null;
						switch (selectPosition) {
						// 运输类型
						case TRANSPORTTYPE:
							dataType = Constant.TRANSPORT_TYPE;
							bean = MyApplication.getIns().getTranportTypeUtil().queryType();
							break;
						// 船舶类型
						case SHIPTYPE:
							dataType = Constant.SHIP_TYPE;
							bean = MyApplication.getIns().getShipTypeUtil().queryType();
							break;
						// 报空地
						case FREEPALCE:
							dataType = Constant.FREE_PLACE;
							bean = MyApplication.getIns().getFreePalceUtil().queryType();
							break;
						// 吨位
						case TONNAGE:
							dataType = Constant.TONNAGE_TYPE;
							bean = MyApplication.getIns().getTonnageTypeUtil().queryType();
							break;

						default:
							break;
						}
						getTypeData(bean);
					}
				});
		listView.setNewScrollerListener(createScroller());
		listView.setOnRefreshListener(this);
    }
    private void showDataView() {
		if (shipInfos == null || shipInfos.size() == 0) {
			listView.setVisibility(View.GONE);
			noDataLl.setVisibility(View.VISIBLE);
		} else {
			listView.setVisibility(View.VISIBLE);
			noDataLl.setVisibility(View.GONE);
		}
	}
    
    private void getTypeData(DataTypeBean bean) {
		if(bean == null){
			getShipType();
		}else {
			loadData(bean);
		}
	}
    /**
     * The offset is curPage times the page size, so page 2 asks for 20 rows starting at 40.
     */
    private void getShipList(){
    	if(canSendReq()){
    		ShipInquiryLogic.getInstance().getShipList(
    				curPage * DEFAULT_PAGE_UNM,DEFAULT_PAGE_UNM,
    				shipType,tonnage,transportType,freePalce,
    				ShipListresponseInterface);
            // The before-values are recorded only when a request goes out, so a blocked request
            // leaves the next filter change still counted as a change.
            shipTypeBefore =shipType;
    		transportTypeBefore = transportType;
    		freePalceBefore = freePalce;
    		tonnageBefore = tonnage;
    	} else {
    		// Nothing went out: a load-more gives its page back and the loading ends as on a failure.
    		if (isMore) curPage--;
    		dismisProgressDialog();
    		listView.showLoadFinish();
    		listView.onRefreshComplete();
    		isLoadingMore = false;
    	}
    }

	protected int curPage = 0;
	/**刷新还是加载更多 true 加载更多*/
	protected boolean isMore = false;
	//是否在加载更多数据
	protected boolean isLoadingMore = false;
	//是否还有更多数据
	protected boolean hasMore = true;
    /**
     * The guard keeps load-mores from overlapping and stops them once the last page is in.
     */
    protected void startToLoadMore() {
    	if(hasMore && !isLoadingMore){
    		listView.showLoading();
    		curPage++;
    		isLoadingMore = true;
        	isMore = true;
    		getShipList();
    	}
    }
    private static final int DEFAULT_PAGE_UNM = 20;

    /**
     * Applies a filter choice: it closes the tab, stores the value, updates the tab title and
     * reloads only if some filter changed.
     */
    private void onRefreshItme(View view, DataTypeBean dataTypeBean) {
		expandtabView.onPressBack();
		int position = getPositon(view);
		String type;
		// A keyId of 0 means no filter, sent as an empty string.
		if(dataTypeBean.keyId == 0){
			type = "";
		}else{
			type = String.valueOf(dataTypeBean.keyId);
		}
		String showName = "";
		switch (position) {
		// 运输类型
		case TRANSPORTTYPE:
			transportType  = type;
            // Choosing the all option puts the tab's own name back as its title instead of the
            // option text.
            if(dataTypeBean.keyName.equals(getResources().getString(R.string.type_all))){
				showName = getResources().getString(R.string.type_transport);
			}else{
				showName = dataTypeBean.keyName;
	         }
            break;
         
		// 船舶类型
		case SHIPTYPE:
			shipType = type;
			if(dataTypeBean.keyName.equals(getResources().getString(R.string.type_all))){
				 showName = getResources().getString(R.string.type_ship);
			}else{
				showName = dataTypeBean.keyName;
			}
			
			break;
        // 报空地
		case FREEPALCE:
			if(dataTypeBean.keyName.equals(getResources().getString(R.string.type_all))){
				 showName = getResources().getString(R.string.type_freepalce);
				freePalce = "";
			}else{
				// Free place filters by the option's name rather than its keyId.
				freePalce = dataTypeBean.keyName;
				showName = dataTypeBean.keyName;
			}
			
			break;
		// 吨位
		case TONNAGE:
			tonnage = type;
			if(dataTypeBean.keyName.equals(getResources().getString(R.string.type_all))){
				 showName = getResources().getString(R.string.type_tonnage);
			}else{
				showName = dataTypeBean.keyName;
			}
			break;

		default:
			break;
		}
		// getPositon returns -1 for an unknown view, which skips the title update.
		if(position >= 0 && !expandtabView.getTitle(position).equals(showName) ){
			expandtabView.setTitle(showName, position);	
		}
		if(!shipType.equals(shipTypeBefore) || !tonnage.equals(tonnageBefore) || !transportType.equals(transportTypeBefore)  || !freePalce.equals(freePalceBefore) ){
			refresh();
			showProgressDialog(R.string.loading);
			
		}
	}
	private int getPositon(View tView) {
		for (int i = 0; i < mViewArray.size(); i++) {
			if (mViewArray.get(i) == tView) {
				return i;
			}
		}
		return -1;
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.right_btn:
			if(isLogin()){
				isAdd = true;
				Intent addShipIntent = new Intent(this,ShipOwnerJionActivity.class);
				addShipIntent.putExtra("from", Constant.FROM_HOME);
				startActivity(addShipIntent);
			}
			break;

		default:
			break;
		}
	}
    private void refresh(){
    	isMore = false;
		// isLoadingMore is set during a refresh so a scroll to the bottom cannot start a load-more
		// before page zero returns.
		isLoadingMore = true;
		curPage = 0;
		hasMore = true;
		getShipList();
    }
	@Override
	public void onRefresh() {
		refresh();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads only after a return from the add-ship screen, so the list is not refetched on
		// every resume.
		if(isAdd){
			isAdd = false;
			showProgressDialog(R.string.loading);
			refresh();
		}
	}
	@Override
	public void loadData(DataTypeBean dataTypeBean) {
		super.loadData(dataTypeBean);
		// dataType was set by the tab click, so the fetched options replace that tab's list and
		// are pushed to the FilterView at the same index.
		switch(dataType){
		case Constant.TRANSPORT_TYPE:
			transportTypes.clear();
			transportTypes.addAll(dataTypeBean.dataTypeBeans);
			((FilterView) mViewArray.get(TRANSPORTTYPE)).setItems(transportTypes);
			break;
		case Constant.SHIP_TYPE:
			shipTypes.clear();
			shipTypes.addAll(dataTypeBean.dataTypeBeans);
			((FilterView) mViewArray.get(SHIPTYPE)).setItems(shipTypes);
			break;
        case Constant.FREE_PLACE:
        	freePalces.clear();
        	freePalces.addAll(dataTypeBean.dataTypeBeans);
			((FilterView) mViewArray.get(FREEPALCE)).setItems(freePalces);
			break;
		case Constant.TONNAGE_TYPE:
			tonnageTypes.clear();
			tonnageTypes.addAll(dataTypeBean.dataTypeBeans);
			((FilterView) mViewArray.get(TONNAGE)).setItems(tonnageTypes);
			break;
		}
	}
}
