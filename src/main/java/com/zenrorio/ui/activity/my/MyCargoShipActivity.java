/*
 * Shows the ships the user has worked with in two lists: up to five recent ones, loaded at start,
 * and a paged history list loaded only when its header is expanded. Paging state (curPage, isMore,
 * isLoadingMore, hasMore) is shared by startToLoadMore, getHistoryList and
 * historyResponseInterface, which advance, guard and roll it back. Tapping a ship in either list
 * stores it as the current selection and opens a dialog. Confirming sends the count plus one, and
 * on success the count is raised in place in both lists.
 */
package com.zenrorio.ui.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenrorio.Constant;
import com.zenrorio.MyApplication;
import com.zenrorio.R;
import com.zenrorio.base.BaseActivity;
import com.zenrorio.base.interf.ResponseInterface;
import com.zenrorio.logic.MyLogic;
import com.zenrorio.model.BaseBean;
import com.zenrorio.model.ShipInfo;
import com.zenrorio.ui.adapter.MyCargoShipAdapter;
import com.zenrorio.ui.view.InnerScrollViewPullRefreshListView;
import com.zenrorio.ui.view.MyListView;
import com.zenrorio.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的合作货运船
 *
 */
public class MyCargoShipActivity extends BaseActivity {

	private ScrollView dataLl;
	private MyListView recentListView;
	private TextView recentDataNullTv;
	private TextView dividerTv;
	private TextView historyTv;
	private InnerScrollViewPullRefreshListView historyListView;
	private MyCargoShipAdapter recentAdapter;
	private MyCargoShipAdapter historyAdapter;
	/**
	 * Both lists are the same objects the adapters hold, so they are only changed in place
	 * (clear/addAll) and then followed by notifyDataSetChanged.
	 */
	private List<ShipInfo> recents = new ArrayList<ShipInfo>();
	private List<ShipInfo> historys = new ArrayList<ShipInfo>();
	private boolean isExpand = false;// 历史数据显示标识
	/**
	 * Zero-based history page; the request offset is curPage * Constant.PAGESIZE.
	 */
	protected int curPage = 0;
	/**
	 * True when the pending history request appends a further page. In that case the response adds
	 * to historys instead of replacing it, and a failure moves curPage back.
	 */
	protected boolean isMore = false;
	/**
	 * Blocks a second history request while one is pending.
	 */
	protected boolean isLoadingMore = false;
	/**
	 * Set to false once historys holds totalNum entries, which stops scroll-triggered loading.
	 */
	protected boolean hasMore = true;
	protected int totalNum;
	/**
	 * cooperationTime, shipId, curShipName and curShipContacter hold the ship last tapped; the
	 * dialog and updateCooperationTime read them.
	 */
	private int cooperationTime;// 合作次数
	private String shipId;
	private String curShipName;
	private String curShipContacter;
	private boolean isSendCooperationReq = true;

	/**
	 * newScroll tracks whether the last row is on screen, and newScrollChanged starts the next
	 * page load when scrolling settles or flings while that holds.
	 */
	private InnerScrollViewPullRefreshListView.NewScrollerListener createScroller() {
		return new InnerScrollViewPullRefreshListView.NewScrollerListener() {
			private boolean isLoadMoreFile = false;

			@Override
			public void newScrollChanged(AbsListView view, int scrollState) {
				if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) && isLoadMoreFile) {
					startToLoadMore();
				}

			}

			@Override
			public void newScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				// For example, first visible 5 plus 10 visible equals a total of 15, so the end of
				// the list is reached.
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					isLoadMoreFile = true;
				} else {
					isLoadMoreFile = false;
				}

			}
		};
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.my_cargo_ship);

		initView();
		// Only the recent list is requested at start; the history list waits for the first expand.
		getRecentList();
	}

	@Override
	protected void initView() {
		super.initView();
		// noDataLl and dataNullTv are inherited fields that are assigned here.
		noDataLl = (LinearLayout) findViewById(R.id.no_data);
		dataNullTv = (TextView) findViewById(R.id.data_null);
		dataLl = (ScrollView) findViewById(R.id.data_ll);
		dataNullTv.setText(R.string.recent_null);

		titleTv.setText(R.string.personal_my_cargo_ship);
		recentDataNullTv = (TextView) findViewById(R.id.data_null_tv);
		recentListView = (MyListView) findViewById(R.id.recent_list);
		historyTv = (TextView) findViewById(R.id.history);
		historyListView = (InnerScrollViewPullRefreshListView) findViewById(R.id.history_list);
		recentAdapter = new MyCargoShipAdapter(this, recents);
		historyAdapter = new MyCargoShipAdapter(this, historys);
		recentListView.setAdapter(recentAdapter);
		historyListView.setAdapter(historyAdapter);
		historyListView.setNewScrollerListener(createScroller());

		historyTv.setOnClickListener(this);
		dividerTv = (TextView) findViewById(R.id.divide_tv);
		findViewById(R.id.search_ll).setOnClickListener(this);

		recentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				cooperationTime = recents.get(position).cooperationCount;
				shipId = recents.get(position).shipId;
				curShipName = recents.get(position).shipName;
				curShipContacter = recents.get(position).contacter;
				showCooperationDialog();
			}
		});

		historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position 0 is the pull-refresh header
				cooperationTime = historys.get(position - 1).cooperationCount;
				shipId = historys.get(position - 1).shipId;
				curShipName = historys.get(position - 1).shipName;
				curShipContacter = historys.get(position - 1).contacter;
				showCooperationDialog();
			}
		});
	}

	private void getRecentList() {
		if (canSendReq()) {
			showProgressDialog(R.string.getting);
			// Requests the first five entries from offset 0 for the recent list.
			MyLogic.getInstance().getMyCargoShip(0, 5, "", responseInterface);
		}
	}

	private void getHistoryList() {
		if (canSendReq()) {
			// With a page size of 10, page 2 asks for 10 items starting at item 20.
			MyLogic.getInstance().getMyCargoShip(curPage * Constant.PAGESIZE, Constant.PAGESIZE, "", historyResponseInterface);
		} else {
			// This undoes the curPage++ made by startToLoadMore, so the next attempt asks for the
			// same page again. The loading indicators and flags are also cleared because no
			// response will arrive.
			if (isMore) curPage--;
			historyListView.showLoadFinish();
			historyListView.onRefreshComplete();
			isLoadingMore = false;
			dismisProgressDialog();
		}
	}

	protected void startToLoadMore() {
		if (hasMore && !isLoadingMore) {

			historyListView.showLoading();
			// The page is advanced before the request is sent, and both failure paths undo it.
			curPage++;
			isLoadingMore = true;
			isMore = true;
			getHistoryList();
		}
	}

	private void showCooperationDialog() {

		View view = LayoutInflater.from(this).inflate(R.layout.cooperation_time_set_dialog, null);
		view.findViewById(R.id.cancel_dialog).setOnClickListener(this);
		view.findViewById(R.id.confirm_btn).setOnClickListener(this);
		view.findViewById(R.id.no_btn).setOnClickListener(this);

		TextView shiNameTv = (TextView) view.findViewById(R.id.ship_name_numb);
		shiNameTv.setText(curShipName + "/" + "所属人：" + curShipContacter);
		showDialog(view, false, R.style.MyDialog);
	}

	private void updateCooperationTime() {
		if (canSendReq()) {
			showProgressDialog(R.string.operating);
			// If the user is not logged in or has no companyId, only the progress dialog is
			// closed. The cooperation dialog stays open and no request is sent.
			if (isLoginNoLoginTip()) {
				if(StringUtils.isNotEmpty(MyApplication.getIns().getUserDbUtil().queryUserInfo().companyId)){
					MyLogic.getInstance().updateCooperationTime(MyApplication.getIns().getUserDbUtil().queryUserInfo().companyId, shipId, cooperationTime + 1, updateCooperationResponseInterface);
				} else {
					dismisProgressDialog();
				}
			} else {
				dismisProgressDialog();
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.cancel_dialog:
			dismissDialog();
			break;
		case R.id.confirm_btn:
			// The request carries the count plus one, so the server receives the new value. For
			// example, 3 is sent as 4. cooperationTime itself stays as loaded, so a retry after a
			// failure sends 4 again.
			updateCooperationTime();
			break;
		case R.id.no_btn:
			dismissDialog();
			break;
		case R.id.search_ll:
			Intent intent = new Intent(this, SearchMyCargoShipActivity.class);
			startActivity(intent);
			break;
		case R.id.history:

			if (isExpand) {
				isExpand = false;
				historyListView.setVisibility(View.GONE);
				dividerTv.setVisibility(View.VISIBLE);
				historyTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.histor_down, 0);
			} else {
				isExpand = true;
				historyListView.setVisibility(View.VISIBLE);
				dividerTv.setVisibility(View.GONE);
				historyTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.histor_up, 0);

				// Only the first expand with an empty list loads page 0. isLoadingMore is set to
				// block scroll loads meanwhile, and isMore is false so the response replaces the
				// list. Collapsing and expanding again with data present does not reload.
				if (historys == null || historys.size() == 0) {
					isMore = false;
					isLoadingMore = true;
					curPage = 0;
					hasMore = true;
					showProgressDialog(R.string.getting);
					getHistoryList();
				}

			}

			break;
		}
	}

	private ResponseInterface responseInterface = new ResponseInterface() {

		@Override
		public void onSuccess(Object object) {
			dismisProgressDialog();
			ShipInfo shipInfo = ((ShipInfo) object);
			if (shipInfo != null) {
				if (shipInfo.getResultCode() == 0) {
					List<ShipInfo> list = shipInfo.ships;
					if (list != null) {
						recents.clear();
						recents.addAll(list);
						recentAdapter.notifyDataSetChanged();
						// An empty result hides the whole data ScrollView and shows the no-data
						// layout instead.
						if (recents == null || recents.size() == 0) {

							dataLl.setVisibility(View.GONE);
							noDataLl.setVisibility(View.VISIBLE);
						} else {

							dataLl.setVisibility(View.VISIBLE);
							noDataLl.setVisibility(View.GONE);
						}
					}
				} else {
					if (!httpFailed(shipInfo.getErrorCode())) {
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

	private ResponseInterface historyResponseInterface = new ResponseInterface() {

		@Override
		public void onSuccess(Object object) {
			// The loading UI and flag are reset before the result is examined, so they clear even
			// on an error code.
			dismisProgressDialog();
			historyListView.showLoadFinish();
			historyListView.onRefreshComplete();
			isLoadingMore = false;
			ShipInfo shipInfo = ((ShipInfo) object);
			if (shipInfo != null) {
				if (shipInfo.getResultCode() == 0) {
					totalNum = shipInfo.getTotalNum();
					List<ShipInfo> list = shipInfo.ships;
					if (list != null) {
						if (!isMore) {
							historys.clear();
						}
						historys.addAll(list);
						// For example, with totalNum 25 and pages of 10, two pages give 20 < 25 so
						// hasMore stays true; the third adds 5, reaching 25, and loading stops.
						if (historys.size() < totalNum) {

							hasMore = true;
						} else {
							hasMore = false;
						}
						historyAdapter.notifyDataSetChanged();
					}
				} else {
					// An error code moves an appended page back the same way a network failure
					// does.
					if (isMore) curPage--;
					if (!httpFailed(shipInfo.getErrorCode())) {
						showToast(R.string.get_failed);
					}
				}
			}
		}

		@Override
		public void onFailed(int errorCode, Object errorDescript) {
			httpFailed(errorCode);
			if (isMore) curPage--;
			historyListView.showLoadFinish();
			historyListView.onRefreshComplete();
			isLoadingMore = false;
		}
	};

	private ResponseInterface updateCooperationResponseInterface = new ResponseInterface() {

		@Override
		public void onSuccess(Object object) {
			dismisProgressDialog();
			BaseBean baseBean = (BaseBean) object;
			if (baseBean != null) {
				if (baseBean.getResultCode() == 0) {
					// The dialog closes only on success; after a failure it stays open, so confirm
					// can be pressed again.
					dismissDialog();
					showToast(R.string.setting_success);
					// The same ship can appear in both lists, so each list is searched by shipId
					// and its first match is raised by one. This mirrors the server change without
					// another fetch.
					for (ShipInfo shipInfo : historys) {
						if (shipInfo.shipId.equals(shipId)) {
							shipInfo.cooperationCount = shipInfo.cooperationCount + 1;
							historyAdapter.notifyDataSetChanged();
							break;
						}
					}
					for (ShipInfo shipInfo : recents) {
						if (shipInfo.shipId.equals(shipId)) {
							shipInfo.cooperationCount = shipInfo.cooperationCount + 1;
							recentAdapter.notifyDataSetChanged();
							break;
						}
					}
				} else {
					if (!httpFailed(baseBean.getErrorCode())) {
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
