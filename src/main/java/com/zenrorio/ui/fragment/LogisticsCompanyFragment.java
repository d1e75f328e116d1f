/*
 * Shows a paged, pull-to-refresh list of logistics companies with a no-data panel. refresh resets
 * to page 0 and replaces the list. Reaching the bottom while idle or flinging calls
 * startToLoadMore, which advances curPage and appends. Both paths go through getList to
 * HomePageLogic.getCompanyList with offset curPage*PAGESIZE, and the reply arrives in
 * listResponseInterface. The flags isMore, isLoadingMore and hasMore are shared by the scroll
 * listener, refresh and the callbacks, and a failed or unsent load-more steps curPage back so the
 * same page is asked for again.
 */
package com.zenrorio.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrorio.Constant;
import com.zenrorio.R;
import com.zenrorio.base.SuperFragment;
import com.zenrorio.base.interf.ResponseInterface;
import com.zenrorio.logic.HomePageLogic;
import com.zenrorio.model.LogisticsBean;
import com.zenrorio.ui.activity.homepage.LogisticsDetailActivity;
import com.zenrorio.ui.adapter.LogisticsCompanyAdapter;
import com.zenrorio.ui.view.PullRefreshListView;
import com.zenrorio.ui.view.PullRefreshListView.NewScrollerListener;
import com.zenrorio.ui.view.PullRefreshListView.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class LogisticsCompanyFragment extends SuperFragment implements  OnRefreshListener {
	private PullRefreshListView listView; 
	private LogisticsCompanyAdapter adapter;
	private List<LogisticsBean> logisticsBeans=new ArrayList<LogisticsBean>();
	/**
	 * The total count reported by the server; comparing it with the loaded count decides hasMore.
	 */
	protected int totalNum;
	
	protected int curPage = 0;
	protected boolean isMore = false; // 是否加载更多
	protected boolean isLoadingMore = false; // 是否正在加载更多
	protected boolean hasMore = true; // 是否有更多数据
	/**
	 * isLoadMoreFile is updated on every scroll and read when the scroll state changes, so a
	 * load-more starts only after scrolling stops or flings at the bottom.
	 */
	private NewScrollerListener createScroller() {
		return new NewScrollerListener() {
			private boolean isLoadMoreFile = false;
			@Override
			public void newScrollChanged(AbsListView view, int scrollState) {
				if(hasMore){
					if ((scrollState == OnScrollListener.SCROLL_STATE_IDLE ||scrollState == OnScrollListener.SCROLL_STATE_FLING)// 空闲状态和惯性滑动状态   
					            && isLoadMoreFile) {
						startToLoadMore();
					}
				}
				
			}

			@Override
			public void newScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The flag is true when the last row is on screen: first visible 5 plus 10 visible
				// equals 15 total rows.
				isLoadMoreFile = ((firstVisibleItem + visibleItemCount) == totalItemCount);  
			}
		};
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View convertView=inflater.inflate(R.layout.logistics_company, container, false);
		initView(convertView);
		Log.d("AOAO", "onCreateView---->");
		return convertView;
	}

	private void initView(View view) {
		noDataLl=(LinearLayout) view.findViewById(R.id.no_data);
		dataNullTv=(TextView) view.findViewById(R.id.data_null);
		dataNullTv.setText(R.string.data_null);
		listView=(PullRefreshListView) view.findViewById(R.id.list);
		adapter=new LogisticsCompanyAdapter(getActivity(),logisticsBeans);
		listView.setAdapter(adapter);
		listView.setRefreshable(true);
		listView.setNewScrollerListener(createScroller());
		listView.setOnRefreshListener(LogisticsCompanyFragment.this);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent detailIntent=new Intent(getActivity(),LogisticsDetailActivity.class);
				detailIntent.putExtra("from", Constant.FROM_HOME);
				// The list position is one ahead of the bean index, so list position 1 opens the
				// first company.
				detailIntent.putExtra("applicationId", logisticsBeans.get(position-1).id);
				startActivity(detailIntent);				
			}
		});
	}
	/**
	 * An empty or null list swaps the list for the no-data panel.
	 */
	private void showDataView(){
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
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}
	private ResponseInterface listResponseInterface = new ResponseInterface() {
		@Override
		public void onSuccess(Object object) {
			// The loading indicators are cleared before the body is read, so even a null body ends
			// the spinner and unblocks the next load-more.
			dismisProgressDialog();
			listView.showLoadFinish();
			// 加载完成后通知更新大小
			listView.onRefreshComplete();
			isLoadingMore = false;
			LogisticsBean logisticsBean = (LogisticsBean) object;
			if (logisticsBean != null) {
				List<LogisticsBean> listV =logisticsBean.logisticsBeans;
				totalNum=logisticsBean.getTotalNum();
				if (listV != null) {
					// After a refresh the old rows are dropped; after a load-more the new page is
					// appended.
					if (!isMore) { // 不是加载更多,清空旧数据
						logisticsBeans.clear();
					}
					logisticsBeans.addAll(listV);
					// With 20 loaded and totalNum 35, hasMore stays true; once 35 are loaded it
					// becomes false and scrolling stops asking.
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
		public void onFailed(int errorCode, Object errorDescript) {
			httpFailed(errorCode);
			listView.showLoadFinish();
			// 加载完成后通知更新大小
			listView.onRefreshComplete();
			isLoadingMore = false;
			// Undoes the increment from startToLoadMore, so the next load-more asks for the same
			// page again.
			if (isMore) curPage--;
		}
	};
	private void getList(){
		// getActivity is null when the fragment is detached; the state is then reset without
		// touching the list view.
		if (getActivity() != null) {
			if (canSendReq()) {
				// The first argument is the row offset: page 2 with a page size of 10 starts at
				// row 20.
				HomePageLogic.getInstance().getCompanyList(curPage*Constant.PAGESIZE,Constant.PAGESIZE,0,"","", listResponseInterface);
			} else {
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
	// listview底部显示加载更多
	protected void startToLoadMore() {
		// 是否有更多内容
		if (hasMore) {
			if (!isLoadingMore) { // 如果正在加载更多,
									// 防止没有结束,再次发出加载更多内容
				listView.showLoading();
				// The page is advanced before the request; the failure paths in getList and
				// onFailed undo this.
				curPage++;
				isLoadingMore = true;
				isMore = true;
				getList();
			}
		}
	}
	public void refresh(){
		Log.d("AOAO", "refresh---->");
		isMore=false;
		// isLoadingMore is set so scrolling cannot start a load-more until this page-0 response
		// arrives, or getList sends nothing.
		isLoadingMore=true;
		curPage=0;
		hasMore=true;
		getList();
	}
	@Override
	public void onRefresh() {
		refresh();
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser){
			if(logisticsBeans==null||logisticsBeans.size()==0){
				showProgressDialog(R.string.getting);
				refresh();
			}
		}
	}
}
