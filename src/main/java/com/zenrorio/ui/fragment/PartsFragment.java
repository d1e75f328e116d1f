/*
 * Shows the user's saved part collections as a paged list where rows can be slid to delete, and
 * opens a detail screen when a row is tapped. Pages are fetched through MyLogic.partsCollectList
 * at offset curPage*PAGESIZE. refresh() restarts at page 0 and replaces the list, while
 * startToLoadMore() requests the next page and appends it. The flags isMore, isLoadingMore and
 * hasMore are shared by the scroll listener, getList and the response callbacks. Every path that
 * ends a request clears isLoadingMore, and a failed append steps curPage back. Deletion stores the
 * row id in curId, sends the request, and on result code 0 removes the matching entries locally.
 */
package com.zenrorio.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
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
import com.zenrorio.logic.MyLogic;
import com.zenrorio.model.BaseBean;
import com.zenrorio.model.CollectBean;
import com.zenrorio.ui.activity.my.CollectDetailActivity;
import com.zenrorio.ui.adapter.PartsAdapter;
import com.zenrorio.ui.view.delete.ActionSheet;
import com.zenrorio.ui.view.delete.DelSlideListView;
import com.zenrorio.ui.view.delete.ListViewonSingleTapUpListenner;
import com.zenrorio.ui.view.delete.OnDeleteListioner;

import java.util.ArrayList;
import java.util.List;

/** 零件 */
public class PartsFragment extends SuperFragment implements OnDeleteListioner, ListViewonSingleTapUpListenner,DelSlideListView.OnRefreshListener, ActionSheet.OnActionSheetSelected{
	
	private PartsAdapter partAdpter;
	private DelSlideListView listView;
	/**
	 * Backing list handed to PartsAdapter; it is cleared and refilled in place rather than
	 * replaced, so the adapter keeps seeing the same instance.
	 */
	private List<CollectBean> collectBeans = new ArrayList<CollectBean>();
	/**
	 * Collection id of the row being deleted, set in onDelete and read both by the delete request
	 * and by deleteItemSuccess.
	 */
	private String curId;
	
	private TextView noDataTv;
	private LinearLayout noDataLl;
	
	/** 当前页 */
	protected int curPage = 0;
	/** 分页 */
	protected boolean isMore = false;
	/** 正在加载 */
	protected boolean isLoadingMore = false;
	/** 是否还有更多 */
	protected boolean hasMore = true;
	/** 总数 */
	protected int totalNum;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View convertView = inflater.inflate(R.layout.collect_item, container, false);
		initView(convertView);
		return convertView;
	}

	private void initView(View view) {

		noDataLl = (LinearLayout) view.findViewById(R.id.no_data);
		noDataTv = (TextView) view.findViewById(R.id.data_null);
		noDataTv.setText(R.string.part_collect_null);
		
		listView = (DelSlideListView) view.findViewById(R.id.list);
		partAdpter = new PartsAdapter(getActivity(), collectBeans);
		listView.setAdapter(partAdpter);
		listView.setDeleteListioner(this);
		listView.setSingleTapUpListenner(this);
		//加载更多
		listView.setRefreshable(true);
		listView.setNewScrollerListener(createScroller());
		listView.setOnRefreshListener(this);
		
		partAdpter.setmOnDeleteListioner(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

	        public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
	        	Intent detailIntent = new Intent(getActivity(), CollectDetailActivity.class);
				// The list position is reduced by one before indexing collectBeans, so position 1
				// opens the first entry; the extras id, isPart and name are what
				// CollectDetailActivity receives.
				detailIntent.putExtra("id", collectBeans.get(position - 1).id);
				detailIntent.putExtra("isPart", true);
				detailIntent.putExtra("name", getActivity().getResources().getString(R.string.parts_collect));
				startActivity(detailIntent);
	        }
		});
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Loads only when the page becomes visible with an empty list; a list that is already
		// filled is kept when the user swipes back.
		if(isVisibleToUser && (collectBeans == null || collectBeans.size() == 0)){
			showProgressDialog(R.string.getting);
			refresh();
		}
	}
	
	public void refresh(){
		isMore = false;
		// Set to true so scroll-triggered loads wait until this first page answers or is not sent.
		isLoadingMore = true;
		curPage = 0;
		hasMore = true;
		getList();
	}

	
	private DelSlideListView.NewScrollerListener createScroller() {

		return new DelSlideListView.NewScrollerListener() {
			private boolean isLoadMoreFile = false;

			@Override
			public void newScrollChanged(AbsListView view, int scrollState) {
				// 滚动停止或惯性滑动且已到底部时加载数据
				if ((AbsListView.OnScrollListener.SCROLL_STATE_IDLE == scrollState || AbsListView.OnScrollListener.SCROLL_STATE_FLING == scrollState) && isLoadMoreFile) {
					// 加载更多数据
					startToLoadMore();
				}
			}
			@Override
			public void newScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// True whenever the last adapter row is on screen, e.g. first 15, visible 5, total
				// 20; newScrollChanged then loads more once scrolling goes idle or flings.
				isLoadMoreFile = (firstVisibleItem + visibleItemCount) == totalItemCount;
			}
		};
	}
	
	protected void startToLoadMore() {
		// Blocks overlapping page requests; isLoadingMore is cleared in the success and failure
		// callbacks, or in getList when nothing is sent.
		if (hasMore && !isLoadingMore) {
			listView.showLoading();
			// The page is advanced before the request, so the offset built in getList already
			// points at the next page; the failure paths undo this.
			curPage++;
			isLoadingMore = true;
			isMore = true;
			getList();
		}
	}
	
	private void getList() {
		if (null != getActivity()) {
			if(canSendReq()){
				// Offset is page times page size, e.g. curPage 2 with a page size of 10 requests
				// rows starting at 20.
				MyLogic.getInstance().partsCollectList(curPage*Constant.PAGESIZE, Constant.PAGESIZE, listResponseInterface);
			}else{
				// No request goes out here, so the loading UI and flags are reset as a failure
				// would reset them, which keeps later loads possible.
				dismisProgressDialog();
				listView.showLoadFinish();
				listView.onRefreshComplete();
				isLoadingMore = false;
				if (isMore) curPage--;
			}
		}else{
			dismisProgressDialog();
			isLoadingMore = false;
			if (isMore) curPage--;
		}
	}
		
	private ResponseInterface listResponseInterface = new ResponseInterface() {

		@Override
		public void onSuccess(Object object) {
			dismisProgressDialog();
			listView.showLoadFinish();
			listView.onRefreshComplete();
			isLoadingMore = false;
			CollectBean bean = (CollectBean) object;
			if (bean != null) {
				List<CollectBean> list =  bean.collectBeans;
				totalNum = bean.getTotalNum();
				if(list != null){
					// A first-page answer replaces the list; an appended page adds to it.
					if (!isMore) {
						collectBeans.clear();
					}
					collectBeans.addAll(list);
					// hasMore compares loaded rows with the server total, e.g. 20 of 25 keeps
					// paging, and 25 of 25 stops further scroll loads.
					if (collectBeans.size() < totalNum) {
						hasMore = true;
					} else {
						hasMore = false;
					}
					partAdpter.notifyDataSetChanged();
					showDataView();
				}
			}
		}

		@Override
		public void onFailed(int errorCode, Object errorDescript) {
			httpFailed(errorCode);
			listView.showLoadFinish();
			listView.onRefreshComplete();
			isLoadingMore = false;
			if (isMore) curPage--;
		}
	};
	
	private void deleteItem() {
		if(canSendReq()){
			showProgressDialog(R.string.operating);
			MyLogic.getInstance().deletepartCollect(curId, deleteResponseInterface);
		}
	}
	
	private ResponseInterface deleteResponseInterface = new ResponseInterface() {

		@Override
		public void onSuccess(Object object) {
			dismisProgressDialog();
			BaseBean baseBean = (BaseBean) object;
			if (baseBean != null) {
				// Only result code 0 counts as removed; any other code leaves the list unchanged
				// and shows the failure toast.
				if(baseBean.getResultCode() == 0){
					deleteItemSuccess();
					// Local data is pruned first, then the list view drops the slid row and the
					// adapter is refreshed; showDataView switches to the empty view if that was
					// the last entry.
					listView.deleteItem();
					partAdpter.notifyDataSetChanged();
					showToast(R.string.cancel_collect_success);
					showDataView();
				}else{
					showToast(R.string.cancel_collect_failed);
				}
				
			}
		}

		@Override
		public void onFailed(int errorCode, Object errorDescript) {
			httpFailed(errorCode);
		}
	};
	
	private void deleteItemSuccess() {
		int size = collectBeans.size();
		CollectBean bean;
		for (int i = 0; i < size; i++) {
			bean = collectBeans.get(i);
			if (bean.collectionId.equals(curId)) {
				// Removes every entry whose collectionId equals curId; stepping i and size back keeps the
				// element that slid into slot i from being skipped.
				collectBeans.remove(bean);
				i--;
				size = size - 1;
			}
		}
	}

	private void showDataView() {
		if (collectBeans == null || collectBeans.size() == 0) {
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
	public void onClick(int whichButton) {
		
	}

	@Override
	public void onRefresh() {
		refresh();
	}

	@Override
	public void onSingleTapUp() {
		
	}

	@Override
	public boolean isCandelete(int position) {
		// Every row may be slid to delete.
		return true;
	}

	@Override
	public void onDelete(String ID) {
		// Stored before deleteItem because the delete callback needs the same id to prune
		// collectBeans.
		curId = ID;
		deleteItem();
	}

	@Override
	public void onBack() {
		
	}
	
}
