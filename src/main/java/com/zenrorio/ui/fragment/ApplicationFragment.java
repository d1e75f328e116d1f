/*
 * Shows a paged, pull-to-refresh list of crew applications that can be filtered by crew type, crew
 * level and post, and opens ApplicationDetailActivity for a tapped row. A refresh, a filter change
 * or the first visible showing with no rows resets paging and calls getList. Reaching the list end
 * pages forward through startToLoadMore. Both paths call ApplicationLogic.applicationList, whose
 * answer lands in listResponseInterface. These paths share curPage, isMore, isLoadingMore and
 * hasMore with that handler, which either replaces or extends crewBeans.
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
import com.zenrorio.MyApplication;
import com.zenrorio.R;
import com.zenrorio.base.interf.ResponseInterface;
import com.zenrorio.logic.ApplicationLogic;
import com.zenrorio.model.CrewBean;
import com.zenrorio.model.DataTypeBean;
import com.zenrorio.ui.activity.homepage.ApplicationDetailActivity;
import com.zenrorio.ui.adapter.ApplicationAdapter;
import com.zenrorio.ui.view.PullRefreshListView;
import com.zenrorio.ui.view.selectbar.ExpandTabView;
import com.zenrorio.ui.view.selectbar.FilterView;

import java.util.ArrayList;
import java.util.List;

public class ApplicationFragment extends RecruitmentApplicationBaseFragment implements PullRefreshListView.OnRefreshListener {

	private ApplicationAdapter applicationAdapter;

	private ExpandTabView expandtabView;

	private PullRefreshListView listView;

	/**
	 * These are the filter ids for the next request, and an empty string means that field is not
	 * filtered.
	 */
	private String crewType = "";
	private String crewLevel = "";
	private String recruitmentPost = "";
	
	/**
	 * These hold the filter ids of the last request actually sent. onRefreshItme compares against
	 * them so that a selection which changes nothing does not reload.
	 */
	private String crewTypeBefore = "";
	private String crewLevelBefore = "";
	private String recruitmentPostBefore = "";

	/**
	 * Holds the FilterViews in tab order, and their index is the tab position used by getPositon
	 * and loadData.
	 */
	private ArrayList<View> mViewArray = new ArrayList<View>();

	private List<CrewBean> crewBeans = new ArrayList<CrewBean>();

	/**
	 * curPage counts pages from 0 and sets the request offset to curPage * PAGESIZE. isMore marks
	 * an append rather than a replace, isLoadingMore blocks overlapping page loads, and hasMore
	 * clears once the list holds totalNum rows.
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
				// This is true while the last item is visible, for example first 5, visible 6,
				// total 11. The next idle or fling state then asks for another page.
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
			CrewBean result = (CrewBean) object;
			if (result != null) {
				List<CrewBean> beans = result.crewBeans;
				totalNum = result.getTotalNum();
				if (beans != null) {// 列表有返回数据
					// A first page replaces the rows, and a later page is appended to them.
					if (!isMore) {// 是否加载更多
						crewBeans.clear();
					}
					crewBeans.addAll(beans);
					// For example, 20 rows held with totalNum 25 keeps hasMore true. Once all 25
					// are held, scrolling stops asking for pages.
					if (crewBeans.size() < totalNum) {
						hasMore = true;
					} else {
						hasMore = false;
					}
					applicationAdapter.notifyDataSetChanged();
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
			// Undoes the increment from startToLoadMore so the same page is asked for again. A
			// refresh leaves curPage at 0.
			if (isMore) curPage--;
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.staffrecruit, container, false);
		initView(root);
		return root;
	}

	private void initView(View root) {
		noDataLl = (LinearLayout) root.findViewById(R.id.no_data);
		dataNullTv = (TextView) root.findViewById(R.id.data_null);
		dataNullTv.setText(R.string.data_null);
		expandtabView = (ExpandTabView) root.findViewById(R.id.expandtab_view);
		listView = (PullRefreshListView) root.findViewById(R.id.list);
		applicationAdapter = new ApplicationAdapter(getActivity(), crewBeans);
		listView.setAdapter(applicationAdapter);

		ArrayList<String> mTextArray = new ArrayList<String>();
		mTextArray.add("船员类型");
		mTextArray.add("船员等级");
		mTextArray.add("应聘职位");
		// itemBeans, mTextArray and mViewArray are filled in the same order, so tab i shows title
		// i and options i. loadData and onRefreshItme rely on that order matching CREWTYPE,
		// CREWLEVEL and RECRUITMENTPOST.
		itemBeans.add(crewTypes);
		itemBeans.add(crewLevels);
		itemBeans.add(recruitmentPosts);
		for (int i = 0; i < mTextArray.size(); i++) {
			final List<DataTypeBean> items = itemBeans.get(i);
			final FilterView filterView = new FilterView(getActivity(), items);
			mViewArray.add(filterView);
			filterView.setOnSelectListener(new FilterView.OnSelectListener() {

				@Override
				public void getValue(DataTypeBean dataTypeBean) {
					// Each listener passes its own FilterView, which onRefreshItme maps back to a
					// tab position.
					onRefreshItme(filterView, dataTypeBean);
				}

			});
		}

		expandtabView.setOnButtonClickListener(new ExpandTabView.OnButtonClickListener() {

			@Override
			public void onClick(int selectPosition) {
				// dataType must be set before getTypeData, because loadData switches on it. If no
				// options are stored, getType is called; otherwise loadData fills the tab at once.
				DataTypeBean bean = null;
				switch (selectPosition) {
				case CREWTYPE:
					dataType = Constant.CREW_TYPE;
					bean = MyApplication.getIns().getCrewTypeUtils().queryType();
					break;
				case CREWLEVEL:
					dataType = Constant.CREW_LEVEL;
					bean = MyApplication.getIns().getCrewLevelUtils().queryType();
					break;
				case RECRUITMENTPOST:
					dataType = Constant.JOB_NAME;
					bean = MyApplication.getIns().getJobNameUtils().queryType();
					break;
				}
				getTypeData(bean);
			}
		});

		expandtabView.setValue(mTextArray, mViewArray);

		// 下拉刷新事件回调
		listView.setRefreshable(true);
		listView.setNewScrollerListener(createScroller());
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), ApplicationDetailActivity.class);
				intent.putExtra("from", Constant.FROM_HOME);
				// The index into crewBeans is one less than the click position.
				intent.putExtra("applicationId", crewBeans.get(position - 1).id);
				startActivity(intent);
			}
		});
	}

	private void showDataView() {
		if (crewBeans == null || crewBeans.size() == 0) {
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

	private void getTypeData(DataTypeBean bean) {
		if (bean == null) {
			getType();
		} else {
			loadData(bean);
		}
	}

	@Override
	public void onRefresh() {
			refresh();
	}

	protected void startToLoadMore() {
		if (this.hasMore && !this.isLoadingMore) {
			listView.showLoading();
			curPage++;
			isLoadingMore = true;
			isMore = true;
			getList();
		}
	}

	private void getList() {
		if (getActivity() != null) {
			if (canSendReq()) {
				ApplicationLogic.getInstance().applicationList(curPage * Constant.PAGESIZE, Constant.PAGESIZE, crewType, crewLevel, recruitmentPost, listResponseInterface);
				// These are recorded only when a request is sent, so a filter change that never
				// went out still counts as changed next time.
				crewTypeBefore = crewType;
				crewLevelBefore = crewLevel;
				recruitmentPostBefore = recruitmentPost;
			} else {
				// No request is sent, so the loading state is closed here the same way a failed
				// response would close it.
				dismisProgressDialog();
				listView.showLoadFinish();
				listView.onRefreshComplete();
				isLoadingMore = false;
				if (isMore) curPage--;
			}
		} else {
			// Without an activity the list views are left alone, and only the paging state is
			// rolled back.
			dismisProgressDialog();
			isLoadingMore = false;
			if (isMore) curPage--;
		}
	}

	private void onRefreshItme(View view, DataTypeBean dataTypeBean) {
		expandtabView.onPressBack();
		int position = getPositon(view);
		Log.d("AOAO", "position---->"+position);
		// keyId 0 becomes an empty id, which clears that filter. An option named like type_all
		// shows the tab's own label as its title.
		String id = dataTypeBean.keyId == 0?"":String.valueOf(dataTypeBean.keyId);
		String result = "";
		switch (position) {
		case CREWTYPE:
			crewType = id; 
			result = dataTypeBean.keyName.equals(getResources().getString(R.string.type_all))? getResources().getString(R.string.type_crew_type):dataTypeBean.keyName;
			break;
		case CREWLEVEL:
			crewLevel = id; 
			result = dataTypeBean.keyName.equals(getResources().getString(R.string.type_all))? getResources().getString(R.string.type_crew_level):dataTypeBean.keyName;
			break;
		case RECRUITMENTPOST:
			recruitmentPost = id; 
			result = dataTypeBean.keyName.equals(getResources().getString(R.string.type_all))? getResources().getString(R.string.type_recruit_job):dataTypeBean.keyName;
			break;
		}
		// position is -1 when the view is not in mViewArray, and then no filter or title changes.
		if (position >= 0 && !expandtabView.getTitle(position).equals(result)) {
			expandtabView.setTitle(result, position);
		}
		
		// Reloads only when at least one filter differs from the values last sent.
		if(!crewType.equals(crewTypeBefore) || !crewLevel.equals(crewLevelBefore) || !recruitmentPost.equals(recruitmentPostBefore)) {
			refresh();
			showProgressDialog(R.string.loading);
		}
	}

	public void refresh() {
		isMore = false;
		// isLoadingMore stays true until a response arrives, or getList sends nothing, so scrolling
		// cannot start a load-more in the meantime.
		isLoadingMore = true;
		curPage = 0;
		hasMore = true;
		getList();
	}

	private int getPositon(View tView) {
		// The match is by identity, so the caller must pass the exact FilterView instance stored
		// in mViewArray.
		for (int i = 0; i < mViewArray.size(); i++) {
			if (mViewArray.get(i) == tView) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public void loadData(DataTypeBean dataTypeBean) {
		// Replaces the options of the tab chosen by dataType in place and hands the same list to
		// that tab's FilterView.
		super.loadData(dataTypeBean);
		switch (dataType) {
		case Constant.CREW_TYPE:
			crewTypes.clear();
			crewTypes.addAll(dataTypeBean.dataTypeBeans);
			((FilterView) mViewArray.get(CREWTYPE)).setItems(crewTypes);
			break;
		case Constant.CREW_LEVEL:
			crewLevels.clear();
			crewLevels.addAll(dataTypeBean.dataTypeBeans);
			((FilterView) mViewArray.get(CREWLEVEL)).setItems(crewLevels);
			break;
		case Constant.JOB_NAME:
			recruitmentPosts.clear();
			recruitmentPosts.addAll(dataTypeBean.dataTypeBeans);
			((FilterView) mViewArray.get(RECRUITMENTPOST)).setItems(recruitmentPosts);
			break;
		}
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The first time the page is shown with no rows, it loads page 0. Leaving the page closes
		// any open filter panel.
		if(isVisibleToUser) {
			if(crewBeans == null || crewBeans.size() == 0) {
				showProgressDialog(R.string.getting);
				refresh();
			}
		} else {
			if(expandtabView != null)
				expandtabView.onPressBack();
		}
	}

}
