/*
 * Shows a paged list of recruitment posts that can be filtered by crew type, crew level and job,
 * with pull-to-refresh and load-more on scroll. Each of the three ExpandTabView tabs opens a
 * FilterView whose items come from a locally cached dictionary or, when none is cached, from a
 * server request made by the base class. Picking a filter item stores its key in one of three
 * filter strings and, if they differ from those of the last sent request, reloads from page 0.
 * refresh and startToLoadMore both go through getList, and listResponseInterface either replaces
 * or appends to crewBeans depending on isMore, then updates hasMore from the reported total.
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
import com.zenrorio.base.interf.TypeInterface;
import com.zenrorio.logic.RecruitLogic;
import com.zenrorio.model.CrewBean;
import com.zenrorio.model.DataTypeBean;
import com.zenrorio.ui.activity.homepage.RecruitDetailActivity;
import com.zenrorio.ui.adapter.RecruitAdapter;
import com.zenrorio.ui.view.PullRefreshListView;
import com.zenrorio.ui.view.selectbar.ExpandTabView;
import com.zenrorio.ui.view.selectbar.FilterView;

import java.util.ArrayList;
import java.util.List;

/**
 * 招工页面
 *
 */
public class RecruitFragment extends RecruitmentApplicationBaseFragment implements PullRefreshListView.OnRefreshListener,TypeInterface{

	

	private ExpandTabView expandtabView;

	private PullRefreshListView listView;

	private RecruitAdapter recruitAdapter;



	private String crewType = "";//船员类型

	private String crewLevel = "";//船员等级

	private String recruitmentPost = "";//招聘岗位

	/**
	 * These three copies hold the filter values of the last request actually sent, so
	 * onRefreshItme can skip a reload when a pick leaves the filters unchanged.
	 */
	private String crewTypeBefore = "";//选中之前的船员类型

	private String crewLevelBefore = "";//选中之前的船员等级

	private String recruitmentPostBefore = "";//选中之前的招聘岗位

	private ArrayList<View> mViewArray = new ArrayList<View>();


	/**
	 * Backing list passed to recruitAdapter; it is cleared and refilled in place, never replaced.
	 */
	private List<CrewBean> crewBeans = new ArrayList<CrewBean>();

	/**
	 * Zero-based; the request offset is curPage times the page size.
	 */
	protected int curPage = 0;// 当前页码

	/**
	 * Decides whether a reply appends to the rows (load-more) or replaces them (refresh).
	 */
	protected boolean isMore = false;// 是否为加载更多

	/**
	 * Guards against starting a second load-more while a request is still in flight.
	 */
	protected boolean isLoadingMore = false;//是否正在加载列表

	protected boolean hasMore = true;//判断是否还有更多
	
	protected int totalNum;//总数量

	
	/**
	 * newScroll records whether the last row is visible, for example first 10 plus 8 visible
	 * equals 18 total, and once scrolling settles to idle or a fling starts with that flag set,
	 * startToLoadMore is called.
	 */
	private PullRefreshListView.NewScrollerListener createScroller() {
		return new PullRefreshListView.NewScrollerListener() {
			/**是否加载更多*/
			private boolean isLoadMoreFile = false;

			@Override
			public void newScrollChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						|| scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
					if (isLoadMoreFile) {//若加载更多
						startToLoadMore();//开始加载更多
					}
				}
			}

			@Override
			public void newScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				isLoadMoreFile = firstVisibleItem + visibleItemCount == totalItemCount;
			}
		};
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View convertView = inflater.inflate(R.layout.staffrecruit, container, false);
		initView(convertView);
		return convertView;
	}

	private void initView(View view) {
		noDataLl = (LinearLayout) view.findViewById(R.id.no_data);
		dataNullTv = (TextView) view.findViewById(R.id.data_null);
		dataNullTv.setText(R.string.data_null);
		expandtabView = (ExpandTabView)view.findViewById(R.id.expandtab_view);
		listView = (PullRefreshListView)view.findViewById(R.id.list);
		recruitAdapter = new RecruitAdapter(getActivity(), crewBeans);
		listView.setAdapter(recruitAdapter);
		
		ArrayList<String> mTextArray = new ArrayList<String>();
        mTextArray.add(getResources().getString(R.string.type_crew_type));
        mTextArray.add(getResources().getString(R.string.type_crew_level));
        mTextArray.add(getResources().getString(R.string.type_recruit_job));
        
        // The three dictionary lists are added in tab order, so itemBeans.get(i) matches CREWTYPE,
        // CREWLEVEL and RECRUITMENTPOST; they may still be empty here and are filled later by
        // loadData.
        itemBeans.add(crewTypes);
        itemBeans.add(crewLevels);
        itemBeans.add(recruitmentPosts);

		for (int i = 0; i < mTextArray.size(); i++) {
			List<DataTypeBean> dataTypeBeans = itemBeans.get(i);
			// Each FilterView is kept in mViewArray at its tab index, which getPositon uses to map
			// a pick back to its tab.
			final FilterView filterView = new FilterView(getActivity(),dataTypeBeans);
			mViewArray.add(filterView); 
			filterView.setOnSelectListener(new FilterView.OnSelectListener() {
				@Override
				public void getValue(DataTypeBean dataTypeBean) {
					onRefreshItme(filterView, dataTypeBean);
				}
			});
		}


		// Opening a tab first sets dataType, which getType and loadData switch on, then uses the
		// cached dictionary for that tab or requests it when the cache returns null.
		expandtabView.setOnButtonClickListener(new ExpandTabView.OnButtonClickListener() {
			
			@Override
			public void onClick(int selectPosition) {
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

				default:
					break;
				}
				getTypeData(bean);
			}
		});
		expandtabView.setValue(mTextArray, mViewArray);
		listView.setRefreshable(true);
		listView.setNewScrollerListener(createScroller());
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent detailIntent = new Intent(getActivity(), RecruitDetailActivity.class);
				detailIntent.putExtra("from", Constant.FROM_HOME);
				// The position is lowered by one before indexing crewBeans, so list row 1 opens
				// the first bean.
				detailIntent.putExtra("recruitId", crewBeans.get(position-1).id);
				startActivity(detailIntent);
				
			}
		});
	}
	
	/**
	 * 显示数据内容
	 */
	private void showDataView() {
		if (crewBeans == null || crewBeans.size() == 0) {
			listView.setVisibility(View.GONE);
			noDataLl.setVisibility(View.VISIBLE);
		} else {
			listView.setVisibility(View.VISIBLE);
			noDataLl.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * A null bean means nothing is cached, so the dictionary is fetched through the base class,
	 * which caches it and then calls loadData; otherwise loadData fills the filter at once.
	 */
	private void getTypeData(DataTypeBean bean) {
		if (bean == null) {
			getType();
		} else {
			loadData(bean);
		}
	}

	/** 开始加载更多 */
	protected void startToLoadMore() {
		// Runs only when more rows remain and no load is in flight; the page is advanced before
		// the request, so every path that does not deliver data steps curPage back.
		if (hasMore && !isLoadingMore) {
			listView.showLoading();
			curPage ++;
			isLoadingMore = true;
			isMore = true;
			getList();
		}
	}

	private ResponseInterface listResponseInterface = new ResponseInterface() {
		
		@Override
		public void onSuccess(Object object) {
			dismisProgressDialog();
			listView.showLoadFinish();
			listView.onRefreshComplete();
			// Cleared on every reply so the next scroll to the end can load again.
			isLoadingMore = false;
			CrewBean bean = (CrewBean) object;
			if (bean != null) {
				List<CrewBean> list = bean.crewBeans;
				totalNum = bean.getTotalNum();
				if (list != null) {
					// A refresh replaces the rows and a load-more appends them.
					if (!isMore) {
						crewBeans.clear();
					}
					crewBeans.addAll(list);
					// For example with 20 rows held and a total of 45, hasMore stays true; once
					// all 45 are held it turns false and load-more stops.
					if (crewBeans.size() < totalNum) {
						hasMore = true;
					} else {
						hasMore = false;
					}
					recruitAdapter.notifyDataSetChanged();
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
			// Undoes the increment from startToLoadMore so the same page is requested next time.
			if (isMore) curPage--;
		}
	};


	/**
	 * Sends the request for the current page and filters; the offset is curPage times the page
	 * size, so page 2 starts after two full pages.
	 */
	private void getList() {
		if (getActivity() != null) {
			if (canSendReq()) {
				RecruitLogic.getInstance().recruitList(curPage * Constant.PAGESIZE, Constant.PAGESIZE, crewType, crewLevel, recruitmentPost, listResponseInterface);
				// The sent filters are recorded only once a request goes out, so a filter change
				// that could not be sent still counts as a change next time.
				crewTypeBefore = crewType;
				crewLevelBefore = crewLevel;
				recruitmentPostBefore = recruitmentPost;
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

	/**
	 * Handles a filter pick: closes the dropdown, finds the tab from the FilterView's index, and
	 * turns keyId 0, the entry the base class puts first under the all label, into an empty filter
	 * value.
	 */
	private void onRefreshItme(View view,DataTypeBean dataTypeBean) {
		expandtabView.onPressBack();
		int position = getPositon(view);
		Log.d("AOAO", "position---->"+position);
		String type;
		if (dataTypeBean.keyId == 0) {
			type = "";
		} else {
			type = String.valueOf(dataTypeBean.keyId);
		}
		String showName = "";
		switch (position) {
		case CREWTYPE:
			crewType = type;
			// Picking the all entry restores the tab's own label as its title instead of showing
			// the item name.
			if (dataTypeBean.keyName.equals(getResources().getString(R.string.type_all))) {
				showName = getResources().getString(R.string.type_crew_type);
			} else {
				showName = dataTypeBean.keyName;
			}
			break;
			
		case CREWLEVEL:
			crewLevel = type;
			if (dataTypeBean.keyName.equals(getResources().getString(R.string.type_all))) {
				showName = getResources().getString(R.string.type_crew_level);
			} else {
				showName = dataTypeBean.keyName;
			}
			break;
			
		case RECRUITMENTPOST:
			recruitmentPost = type;
			if (dataTypeBean.keyName.equals(getResources().getString(R.string.type_all))) {
				showName = getResources().getString(R.string.type_recruit_job);
			} else {
				showName = dataTypeBean.keyName;
			}
			break;

		default:
			break;
		}
		// A position of -1 means the view is not one of the three FilterViews, so no title is set.
		if (position >= 0  && !expandtabView.getTitle(position).equals(showName)) {
			expandtabView.setTitle(showName, position);
		}

		// Reloads from page 0 only if some filter differs from the values of the last sent
		// request.
		if (!crewType.equals(crewTypeBefore) || !crewLevel.equals(crewLevelBefore) || !recruitmentPost.equals(recruitmentPostBefore)) {
			refresh();
			showProgressDialog(R.string.loading);
		}

	}

	/**
	 * Matches by identity rather than equals and returns -1 when the view is not found.
	 */
	private int getPositon(View tView) {
		for (int i= 0; i < mViewArray.size(); i++) {
			if (mViewArray.get(i) == tView) {
				return i;
			}
		}
		return -1;
	}


	@Override
	public void onClick(View v) {
		
	}

	/**
	 * Refills the cached list for the tab named by dataType in place and hands it to that tab's
	 * FilterView, looked up by its tab index.
	 */
	@Override
	public void loadData(DataTypeBean dataTypeBean) {
		super.loadData(dataTypeBean);
		switch (dataType) {
		case Constant.CREW_TYPE:
			crewTypes.clear();
			crewTypes.addAll(dataTypeBean.dataTypeBeans);
			((FilterView)mViewArray.get(CREWTYPE)).setItems(crewTypes);
			
			break;
		case Constant.CREW_LEVEL:
			crewLevels.clear();
			crewLevels.addAll(dataTypeBean.dataTypeBeans);
			((FilterView)mViewArray.get(CREWLEVEL)).setItems(crewLevels);
			break;
		case Constant.JOB_NAME:
			recruitmentPosts.clear();
			recruitmentPosts.addAll(dataTypeBean.dataTypeBeans);
			((FilterView)mViewArray.get(RECRUITMENTPOST)).setItems(recruitmentPosts);
			break;
		default:
			break;
		}
	}

	/**
	 * Resets paging to page 0 with replace semantics; isLoadingMore is set here so
	 * scroll-triggered load-more is blocked until the reply arrives.
	 */
	public void refresh() {
		isMore = false;//非加载更多
		isLoadingMore =true;//正在拉取数据
		curPage = 0;//重置页码
		hasMore = true;//可以拉取更多
		getList();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onRefresh() {
		refresh();
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			if (crewBeans == null || crewBeans.size() == 0) {
				showProgressDialog(R.string.getting);
				refresh();
			}
		} else {
			if (expandtabView != null) {
				expandtabView.onPressBack();
			}
		}
	}
}
