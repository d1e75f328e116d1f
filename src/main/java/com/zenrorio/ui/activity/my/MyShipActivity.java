/*
 * Shows the user's ships in a swipe-to-delete list and loads them page by page from
 * MyLogic.myShipList, starting again from the first page on every onResume and pull-to-refresh.
 * Scrolling to the end calls startToLoadMore, which moves curPage on and asks for the next page.
 * listResponseInterface then either replaces or extends shipInfos and recomputes hasMore from
 * totalNum. A swipe delete stores the row's id in shipId and calls MyLogic.deleteShip; on success
 * the matching entries are removed from the local list. The scroll listener, the request methods
 * and both callbacks share the flags curPage, isMore, isLoadingMore and hasMore.
 */
package com.zenrorio.ui.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrorio.Constant;
import com.zenrorio.R;
import com.zenrorio.base.BaseActivity;
import com.zenrorio.base.interf.ResponseInterface;
import com.zenrorio.logic.MyLogic;
import com.zenrorio.model.BaseBean;
import com.zenrorio.model.ShipInfo;
import com.zenrorio.ui.activity.homepage.ShipOwnerJionActivity;
import com.zenrorio.ui.adapter.MyShipAdapter;
import com.zenrorio.ui.view.delete.ActionSheet;
import com.zenrorio.ui.view.delete.DelSlideListView;
import com.zenrorio.ui.view.delete.ListViewonSingleTapUpListenner;
import com.zenrorio.ui.view.delete.OnDeleteListioner;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的船舶
 * 
 */
public class MyShipActivity extends BaseActivity implements OnDeleteListioner, ListViewonSingleTapUpListenner,
		DelSlideListView.OnRefreshListener, ActionSheet.OnActionSheetSelected {
	private DelSlideListView list;
	private List<ShipInfo> shipInfos = new ArrayList<ShipInfo>();
	private MyShipAdapter adapter;
	/**
	 * Id of the ship whose delete request is pending; onDelete sets it and deleteItemSuccess reads
	 * it when the response arrives.
	 */
	private String shipId = "";
	/**
	 * Zero-based page index; the request offset is curPage * Constant.PAGESIZE, so with a page
	 * size of 10, page 2 asks for rows from offset 20.
	 */
	protected int curPage = 0;
	/**
	 * True when the pending request appends a page rather than replacing the list; the failure
	 * paths also use it to decide whether to roll curPage back.
	 */
	protected boolean isMore = false;
	/**
	 * Blocks overlapping loads; it is set before a request and cleared in each callback and in the
	 * branch that sends nothing.
	 */
	protected boolean isLoadingMore = false;
	/**
	 * Becomes false once the list holds at least totalNum entries, which stops startToLoadMore
	 * from firing.
	 */
	protected boolean hasMore = true;
	protected int totalNum;

	private DelSlideListView.NewScrollerListener createScroller() {
		return new DelSlideListView.NewScrollerListener() {
			// Carries over, from one scroll callback to the next, whether the last reported
			// position reached the end of the list.
			private boolean isLoadMoreFile;

			@Override
			public void newScrollChanged(AbsListView view, int scrollState) {
				// Loading starts only when scrolling goes idle or flings, not on every scroll
				// event.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						|| scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
					if (isLoadMoreFile) {
						startToLoadMore();
					}
				}
			}

			@Override
			public void newScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// True when the last visible row is the last row; for example, first 8 plus 5
				// visible equals a total of 13.
				isLoadMoreFile = firstVisibleItem + visibleItemCount == totalItemCount;
			}
		};
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_ship);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads each time the screen comes back to the foreground, so a ship added through the
		// right button appears.
		showProgressDialog(R.string.getting);
		refresh();
	}

	@Override
	protected void initView() {
		super.initView();
		noDataLl = (LinearLayout) findViewById(R.id.no_data);
		dataNullTv = (TextView) findViewById(R.id.data_null);
		dataNullTv.setText(R.string.my_ship_null);
		titleTv.setText(R.string.personal_my_ship);
		rightBtn.setText(R.string.my_ship_add_title);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setOnClickListener(this);

		list = (DelSlideListView) findViewById(R.id.list);
		adapter = new MyShipAdapter(this, shipInfos);
		list.setAdapter(adapter);
		list.setRefreshable(true);
		list.setNewScrollerListener(createScroller());
		list.setOnRefreshListener(this);
		list.setDeleteListioner(this);
		list.setSingleTapUpListenner(this);
		adapter.setmOnDeleteListioner(this);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent shipStatueIntent = new Intent(MyShipActivity.this, MyShipStatueActivity.class);
				// List positions run one ahead of shipInfos, so tapping position 1 opens the ship
				// at index 0.
				shipStatueIntent.putExtra("shipId", shipInfos.get(position - 1).shipId);
				startActivity(shipStatueIntent);
			}
		});
	}

	private void deleteShip() {
		if (canSendReq()) {
			showProgressDialog(R.string.operating);
			MyLogic.getInstance().deleteShip(shipId, deleteResponseInterface);
		}
	}

	/**
	 * Removes every entry whose shipId matches. After each removal, i and size are decremented so
	 * the element that shifted into slot i is checked and the loop stays inside the shorter list.
	 */
	private void deleteItemSuccess() {
		int size = shipInfos.size();
		for (int i = 0; i < size; i++) {
			ShipInfo m = shipInfos.get(i);
			if (m.shipId.equals(shipId)) {
				shipInfos.remove(m);
				i--;
				size--;
			}
		}
	}

	private void showDataView() {
		if (shipInfos == null || shipInfos.size() == 0) {
			list.setVisibility(View.GONE);
			noDataLl.setVisibility(View.VISIBLE);
		} else {
			list.setVisibility(View.VISIBLE);
			noDataLl.setVisibility(View.GONE);
		}
	}

	protected void startToLoadMore() {
		if (hasMore && !isLoadingMore) {
			list.showLoading();
			++curPage;
			isLoadingMore = true;
			isMore = true;
			getMyShipList();
		}
	}

	private void getMyShipList() {
		if (canSendReq()) {
			MyLogic.getInstance().myShipList(curPage * Constant.PAGESIZE, Constant.PAGESIZE,
					listResponseInterface);
		} else {
			// No request was sent, so this undoes the ++curPage from startToLoadMore and the next
			// scroll retries the same page.
			if (isMore) curPage--;
			list.showLoadFinish();
			list.onRefreshComplete();
			isLoadingMore = false;
			dismisProgressDialog();
		}
	}

	private ResponseInterface listResponseInterface = new ResponseInterface() {
		@Override
		public void onSuccess(Object object) {
			dismisProgressDialog();
			list.showLoadFinish();
			list.onRefreshComplete();
			isLoadingMore = false;
			ShipInfo bean = (ShipInfo) object;
			if (bean != null) {
				if (bean.getResultCode() == 0) {
					List<ShipInfo> infos = bean.ships;
					totalNum = bean.getTotalNum();
					if (infos != null) {
						// A refresh (isMore false) replaces the list; a page load appends to it.
						if (!isMore) {
							shipInfos.clear();
						}
						shipInfos.addAll(infos);
						// For example, 20 entries held with a totalNum of 25 keeps hasMore true,
						// while 25 of 25 stops further page loads.
						if (shipInfos.size() < totalNum) {
							hasMore = true;
						} else {
							hasMore = false;
						}
						adapter.notifyDataSetChanged();
						showDataView();
					}
				} else {
					if (isMore) curPage--;
					if(!httpFailed(bean.getErrorCode())){
						showToast(R.string.get_failed);	
					}
				}
			}
		}

		@Override
		public void onFailed(int errorCode, Object errorDescript) {
			httpFailed(errorCode);
			list.showLoadFinish();
			list.onRefreshComplete();
			isLoadingMore = false;
			// A transport failure closes the screen instead of leaving a partial list.
			finish();
		}
	};

	private ResponseInterface deleteResponseInterface = new ResponseInterface() {
		@Override
		public void onSuccess(Object object) {
			dismisProgressDialog();
			BaseBean baseBean = (BaseBean) object;
			if (baseBean != null) {
				if (baseBean.getResultCode() == 0) {
					// The local entries are removed before the adapter is notified, so the redraw
					// no longer shows the deleted ship.
					deleteItemSuccess();
					list.deleteItem();
					adapter.notifyDataSetChanged();
					showToast(R.string.delete_success);
					showDataView();
				} else {
					showToast(R.string.delete_failed);
				}
			}
		}

		@Override
		public void onFailed(int errorCode, Object errorDescript) {
			httpFailed(errorCode);
		}
	};

	@Override
	public boolean isCandelete(int position) {
		// Every row may be swiped to delete.
		return true;
	}

	@Override
	public void onDelete(String ID) {
		shipId = ID;
		deleteShip();
	}

	@Override
	public void onSingleTapUp() {

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.right_btn:
			Intent addShipIntent = new Intent(this, ShipOwnerJionActivity.class);
			addShipIntent.putExtra("from", Constant.FROM_MY);
			startActivity(addShipIntent);
			break;
		default:
			break;
		}
	}

	private void refresh() {
		isMore = false;
		// isLoadingMore is set during a refresh too, so scrolling to the end cannot start a page
		// load until the first page has returned.
		isLoadingMore = true;
		curPage = 0;
		hasMore = true;
		getMyShipList();
	}

	@Override
	public void onRefresh() {
		refresh();
	}

	@Override
	public void onClick(int whichButton) {

	}

	@Override
	public void onBack() {

	}
}
