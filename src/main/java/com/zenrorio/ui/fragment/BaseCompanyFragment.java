/*
 * Shows a paged, pull-to-refresh list of base companies and opens BaseCompanyDetailActivity for a
 * tapped row. Pull-to-refresh, or the first visible showing with an empty list, resets to page 0.
 * Reaching the list end while scrolling asks for the next page. Each request goes to
 * EuropeanShipLogic.baseCompnayList, and listResponseInterface handles its answer. curPage,
 * isMore, isLoadingMore and hasMore are shared by these paths and decide whether a response
 * replaces or extends logisticsBeans.
 */
package com.zenrorio.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrorio.Constant;
import com.zenrorio.R;
import com.zenrorio.base.SuperFragment;
import com.zenrorio.base.interf.ResponseInterface;
import com.zenrorio.logic.EuropeanShipLogic;
import com.zenrorio.model.LogisticsBean;
import com.zenrorio.ui.activity.homepage.BaseCompanyDetailActivity;
import com.zenrorio.ui.adapter.BaseCompanyAdapter;
import com.zenrorio.ui.view.PullRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 基层公司
 *
 * @file BaseCompanyFragment.java
 */
public class BaseCompanyFragment extends SuperFragment implements PullRefreshListView.OnRefreshListener {

	private PullRefreshListView listView;

	private BaseCompanyAdapter adapter;

	/**
	 * The adapter shares this list, so it is changed in place and followed by notifyDataSetChanged
	 * rather than replaced.
	 */
	private List<LogisticsBean> logisticsBeans = new ArrayList<LogisticsBean>();

	/**
	 * The request offset is curPage * PAGESIZE, and isMore means the next response is appended.
	 * hasMore turns false once the rows held reach totalNum.
	 */
	protected int curPage = 0;
	protected int totalNum;
	protected boolean isMore = false;
	protected boolean isLoadingMore = false;
	protected boolean hasMore = true;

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
			public void newScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// This is true only while the last row is on screen. The next idle or fling state
				// then triggers startToLoadMore.
				isLoadMoreFile = (firstVisibleItem + visibleItemCount == totalItemCount);
			}
		};
	}

	private ResponseInterface listResponseInterface = new ResponseInterface() {

		@Override
		public void onSuccess(Object object) {
			dismisProgressDialog();
			listView.showLoadFinish();
			listView.onRefreshComplete();
			isLoadingMore = false;
			LogisticsBean result = (LogisticsBean) object;
			if (result != null) {
				List<LogisticsBean> beans = result.logisticsBeans;
				totalNum = result.getTotalNum();
				if (beans != null) {// 列表有返回数据
					if (!isMore) {// 是否加载更多
						logisticsBeans.clear();
					}
					logisticsBeans.addAll(beans);
					// For example, 20 rows held with totalNum 25 keeps paging on, and at 25 it
					// stops.
					if (logisticsBeans.size() < totalNum) {
						hasMore = true;
					} else {
						hasMore = false;
					}
					adapter.notifyDataSetChanged();
					showDataView();
				}
			}
		}

		@Override
		public void onFailed(int errorType, Object error) {
			httpFailed(errorType);
			listView.showLoadFinish();
			listView.onRefreshComplete();
			isLoadingMore = false;
			// Steps back the page added by startToLoadMore so the next scroll asks for it again.
			if (isMore) curPage--;
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.logistics_company, container, false);
		initView(root);
		return root;
	}

	private void initView(View root) {
		noDataLl = (LinearLayout) root.findViewById(R.id.no_data);
		dataNullTv = (TextView) root.findViewById(R.id.data_null);
		dataNullTv.setText(R.string.data_null);
		listView = (PullRefreshListView) root.findViewById(R.id.list);
		adapter = new BaseCompanyAdapter(getActivity(), logisticsBeans);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), BaseCompanyDetailActivity.class);
				intent.putExtra("from", Constant.FROM_HOME);
				// One is taken from the click position to get the index into logisticsBeans, and
				// the id is sent under the applicationId key.
				intent.putExtra("applicationId", logisticsBeans.get(position - 1).id);
				startActivity(intent);
			}
		});

		// 下拉刷新事件回调
		listView.setRefreshable(true);
		listView.setNewScrollerListener(createScroller());
		listView.setOnRefreshListener(this);
	}

	private void showDataView() {
		if (logisticsBeans == null || logisticsBeans.size() == 0) {
			listView.setVisibility(View.GONE);
			noDataLl.setVisibility(View.VISIBLE);
		} else {
			listView.setVisibility(View.VISIBLE);
			noDataLl.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onRefresh() {
		refresh();
	}

	protected void startToLoadMore() {
		// Skips the call while a page is loading or when all rows are already held.
		if (this.hasMore && !this.isLoadingMore) {
			listView.showLoading();
			curPage++;
			isLoadingMore = true;
			isMore = true;
			getList();
		}
	}

	public void refresh() {
		Log.d("AOAO", "refresh---->");
		isMore = false;
		// Set to true so no load-more starts until this first page answers or is not sent.
		isLoadingMore = true;
		curPage = 0;
		hasMore = true;
		getList();
	}

	private void getList() {
		if (getActivity() != null) {
			if (canSendReq()) {
				EuropeanShipLogic.getInstance().baseCompnayList(curPage * Constant.PAGESIZE, Constant.PAGESIZE, listResponseInterface);
			} else {
				// Nothing is sent, so the loading indicators are closed and a load-more page is
				// rolled back here.
				dismisProgressDialog();
				listView.showLoadFinish();
				listView.onRefreshComplete();
				isLoadingMore = false;
				if (isMore) curPage--;
			}
		} else {
			dismisProgressDialog();
			isLoadingMore = false;
			if (isMore) curPage--;
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser) {
			// Loads only while the list is still empty, so returning to the page keeps the rows
			// already shown.
			if(logisticsBeans == null || logisticsBeans.size() == 0) {
				showProgressDialog(R.string.getting);
				refresh();
			}
		}
	}
}
