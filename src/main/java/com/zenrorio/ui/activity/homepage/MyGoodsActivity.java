/*
 * Lists the signed-in user's company supply entries as groups in a pull-to-refresh expandable
 * list. Groups load page by page, and each group's children are fetched on demand. Group loads go
 * through getGroupList and listResponseInterface, which replace or append depending on isMore and
 * share curPage, isLoadingMore and hasMore with the scroll listener and the reload paths. Child
 * loads go through getChildList, with curChildId naming the target group; expanding a group, or
 * any successful group load that returns data, sets that id. The header button opens a screen for
 * adding supply information and reloads the list when that screen returns.
 */
package com.zenrorio.ui.activity.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrorio.Constant;
import com.zenrorio.MyApplication;
import com.zenrorio.R;
import com.zenrorio.base.BaseActivity;
import com.zenrorio.base.interf.ResponseInterface;
import com.zenrorio.logic.EuropeanShipLogic;
import com.zenrorio.logic.HomePageLogic;
import com.zenrorio.model.LogisticsBean;
import com.zenrorio.ui.activity.my.AddSupplyInformationActivity;
import com.zenrorio.ui.adapter.GoodsAdapter;
import com.zenrorio.ui.view.PullRefreshExpandableListView;
import com.zenrorio.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MyGoodsActivity extends BaseActivity implements PullRefreshExpandableListView.OnRefreshListener {
	/**
	 * Id of the group whose children were last requested. The child handler matches groups against
	 * it, so it must be set before getChildList is called.
	 */
	private String curChildId;
	private PullRefreshExpandableListView expandableListView;
	private GoodsAdapter goodsAdapter;

	private List<LogisticsBean> logisticsBeans = new ArrayList<LogisticsBean>();
	protected int curPage = 0;
	protected boolean isMore = false;
	protected boolean isLoadingMore = false;
	protected boolean hasMore = true;
	protected int totalNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_goods);
		initView();
		isMore = false;
		// The same reset as refresh(), done before the first load so that scrolling to the end
		// cannot start a load-more while that load runs.
		isLoadingMore = true;
		curPage = 0;
		hasMore = true;
		showProgressDialog(R.string.getting);
		getGroupList();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void initView() {
		super.initView();
		noDataLl = (LinearLayout) findViewById(R.id.no_data);
		dataNullTv = (TextView) findViewById(R.id.data_null);
		dataNullTv.setText(R.string.goods_null);
		titleTv.setText(R.string.my_goods);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setText(R.string.add_requirements);
		rightBtn.setOnClickListener(this);
		expandableListView = (PullRefreshExpandableListView) findViewById(R.id.list);
		goodsAdapter = new GoodsAdapter(this, logisticsBeans);
		expandableListView.setAdapter(goodsAdapter);
		// Passing null removes the default expand/collapse indicator.
		expandableListView.setGroupIndicator(null);
		expandableListView.expandGroup(0);
		expandableListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

					}
				});
		expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				return false;
			}
		});
		expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				showProgressDialog(R.string.getting);
				// Each expansion requests that group's children again, replacing whatever the
				// group held before.
				curChildId = logisticsBeans.get(groupPosition).id;
				getChildList();
			}
		});
		expandableListView.setRefreshable(true);
		expandableListView.setNewScrollerListener(createScroller());
		expandableListView.setOnRefreshListener(this);
	}

	@Override
	public void onRefresh() {
		refresh();
	}

	private PullRefreshExpandableListView.NewScrollerListener createScroller() {
		return new PullRefreshExpandableListView.NewScrollerListener() {
			private boolean isLoadMoreFile = false;

			@Override
			public void newScrollChanged(AbsListView view, int scrollState) {
				if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						|| scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING)
						&& isLoadMoreFile) {
					startToLoadMore();
				}
			}

			@Override
			public void newScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// True when the last item is visible, e.g. first item 8 plus 4 visible equals a
				// total of 12. The next idle or fling state then starts a load-more.
				isLoadMoreFile = ((firstVisibleItem + visibleItemCount) == totalItemCount);
			}
		};
	}

	private void showDataView() {
		if (logisticsBeans == null || logisticsBeans.size() == 0) {
			expandableListView.setVisibility(View.GONE);
			noDataLl.setVisibility(View.VISIBLE);
		} else {
			expandableListView.setVisibility(View.VISIBLE);
			noDataLl.setVisibility(View.GONE);
		}
	}

	private void getGroupList() {
		if (canSendReq()) {
			if (isLogin()) {
				// The company id comes from the locally stored user record. Without one, no
				// request is sent and a toast is shown instead.
				String companyId = MyApplication.getIns().getUserDbUtil().queryUserInfo().companyId;
				if (StringUtils.isNotEmpty(companyId)) {
					// The offset is curPage times PAGESIZE, so page 0 always starts at item 0.
					HomePageLogic.getInstance().getCompanyList(curPage * Constant.PAGESIZE, Constant.PAGESIZE,
							0, "", companyId, listResponseInterface);
				} else {
					dismisProgressDialog();
					showToast(R.string.company_id_null);
				}
			}
		} else {
			// Nothing went out: a load-more gives its page back and the loading ends as on a failure.
			if (isMore) curPage--;
			dismisProgressDialog();
			expandableListView.onRefreshComplete();
			expandableListView.showLoadFinish();
			isLoadingMore = false;
		}

	}

	private void getChildList() {
		if (canSendReq()) {
			EuropeanShipLogic.getInstance().mySupplyGoodsShip(curChildId,
					childListResponseInterface);
		} else {
			// When no request can be sent, only the dialog is closed; child loads leave the paging
			// state untouched.
			dismisProgressDialog();
		}
	}

	protected void startToLoadMore() {
		// Allows one load-more at a time, and none once every group counted by the server is
		// loaded.
		if (hasMore && !isLoadingMore) {
			expandableListView.showLoading();
			curPage++;
			isLoadingMore = true;
			isMore = true;
			getGroupList();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result code of 1099 from the started screen reloads the list from page 0 behind the
		// progress dialog. Any other result leaves the list as it is.
		if (resultCode == 1099) {
			isMore = false;
			isLoadingMore = true;
			curPage = 0;
			hasMore = true;
			showProgressDialog(R.string.getting);
			getGroupList();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.right_btn:
			Intent addRerquirementIntent = new Intent(this,
					AddSupplyInformationActivity.class);
			// Started for a result so that onActivityResult can reload the list once the add
			// screen closes.
			startActivityForResult(addRerquirementIntent, 100);
			break;
		default:
			break;
		}
	}

	public void refresh() {
		isMore = false;
		// Set during a refresh so that a load-more cannot start until the response handler clears
		// it.
		isLoadingMore = true;
		curPage = 0;
		hasMore = true;
		getGroupList();
	}

	private ResponseInterface listResponseInterface = new ResponseInterface() {

		@Override
		public void onSuccess(Object object) {
			// Only the list indicators stop here. The progress dialog stays up when a child load
			// follows, and the child handler closes it.
			expandableListView.onRefreshComplete();
			expandableListView.showLoadFinish();
			isLoadingMore = false;
			LogisticsBean bean = (LogisticsBean) object;
			if (bean != null) {
				if (bean.getResultCode() == 0) {
					List<LogisticsBean> list = bean.logisticsBeans;
					totalNum = bean.getTotalNum();
					if (list != null) {
						if (!isMore) {
							logisticsBeans.clear();
						}
						logisticsBeans.addAll(list);
						// For example, 10 groups loaded out of a total of 15 keeps hasMore true,
						// while 15 of 15 stops further load-mores.
						if (logisticsBeans.size() < totalNum) {
							hasMore = true;
						} else {
							hasMore = false;
						}
						goodsAdapter.notifyDataSetChanged();
						// After a page-0 load only the first group stays expanded; for example,
						// with 4 groups, indexes 1 to 3 are collapsed.
						if (curPage == 0) {
							for (int i = 1; i < logisticsBeans.size(); i++) {
								expandableListView.collapseGroup(i);
							}
						}
						if (logisticsBeans == null || logisticsBeans.size() <= 0) {
							showDataView();
							dismisProgressDialog();
						} else {
							// Every successful load that returns data, including a load-more, then
							// fetches the first group's children.
							if (logisticsBeans.get(0) != null) {
								curChildId = logisticsBeans.get(0).id;
								getChildList();
							}
						}
					} else {
						showDataView();
						dismisProgressDialog();
					}
				} else {
					// A non-zero result code hands the load-more page back and closes the dialog.
					// A toast appears only when httpFailed has not handled the code.
					if (isMore) curPage--;
					dismisProgressDialog();
					if (!httpFailed(bean.getErrorCode())) {
						showToast(R.string.get_failed);
					}
				}
			}
		}

		@Override
		public void onFailed(int errorCode, Object errorDescript) {
			// A failed load-more gives its page back, so the next one asks for the same page.
			if (isMore) curPage--;
			httpFailed(errorCode);
			expandableListView.onRefreshComplete();
			expandableListView.showLoadFinish();
			isLoadingMore = false;
		}
	};

	private ResponseInterface childListResponseInterface = new ResponseInterface() {

		@Override
		public void onSuccess(Object object) {
			dismisProgressDialog();
			isLoadingMore = false;
			LogisticsBean bean = (LogisticsBean) object;
			if (bean != null) {
				if (bean.getResultCode() == 0) {
					List<LogisticsBean> list = bean.logisticsBeans;
					if (list != null) {
						// Only the first group whose id matches curChildId receives the children.
						// Its child list is replaced with a new list of the results, and its total
						// is set from the response.
						for (LogisticsBean lBean : logisticsBeans) {
							if (lBean.id.equals(curChildId)) {
								lBean.setTotalNum(bean.getTotalNum());
								lBean.logisticsBeans = new ArrayList<LogisticsBean>();
								lBean.logisticsBeans.addAll(list);
								break;
							}
						}
						goodsAdapter.notifyDataSetChanged();
					}
				} else {
					if (!httpFailed(bean.getErrorCode())) {
						showToast(R.string.get_failed);
					}
				}
			}
		}

		@Override
		public void onFailed(int errorCode, Object errorDescript) {
			// On failure, every group keeps the children it already had.
			httpFailed(errorCode);
		}
	};
}
