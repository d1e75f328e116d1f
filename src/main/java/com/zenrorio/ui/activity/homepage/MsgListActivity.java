/*
 * Shows the user's messages in a pull-to-refresh list that loads further pages as the user reaches
 * the end, and lets a tapped message be deleted through a small popup. Every load goes through
 * getMsgList, whose one response handler replaces the list on a first load or refresh and appends
 * to it on a load-more, chosen by isMore. The scroll listener, the refresh path and that handler
 * share curPage, isLoadingMore and hasMore. For deletion, the item click stores the tapped
 * message's id, and the popup button, the delete request and its success handler all read that
 * field.
 */
package com.zenrorio.ui.activity.homepage;

import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrorio.Constant;
import com.zenrorio.MyApplication;
import com.zenrorio.R;
import com.zenrorio.base.BaseActivity;
import com.zenrorio.base.interf.ResponseInterface;
import com.zenrorio.logic.MyLogic;
import com.zenrorio.model.BaseBean;
import com.zenrorio.model.MsgBean;
import com.zenrorio.ui.adapter.MsgAdapter;
import com.zenrorio.ui.view.PullRefreshListView;
import com.zenrorio.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class MsgListActivity extends BaseActivity implements PullRefreshListView.OnRefreshListener {
	private PullRefreshListView list;
	private MsgAdapter adapter;
	/**
	 * Zero-based page index. The request offset is curPage times the page size, so with a page
	 * size of 10, page 2 starts at item 20.
	 */
	protected int curPage = 0;
	/**
	 * True while the request in flight is a load-more. It tells the response handler to append
	 * rather than replace, and it tells the failure paths to step curPage back.
	 */
	protected boolean isMore = false;
	/**
	 * Stops a second load-more from starting until the current request's handler clears this flag.
	 */
	protected boolean isLoadingMore = false;
	protected boolean hasMore = true;
	protected int totalNum;
	private List<MsgBean> msgBeans = new ArrayList<MsgBean>();
	/**
	 * Id of the message last tapped. The item click sets it, and deleteMsg and deleteItemSuccess
	 * read it.
	 */
	private String id;
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_list);
		initView();
		// Opening the list counts as having seen new messages, so the app-wide flag is cleared.
		MyApplication.getIns().isHasNewMsg = false;
		showProgressDialog(R.string.getting);
		getMsgList();
	}

	@Override
	protected void initView() {
		super.initView();
		titleTv.setText(R.string.msg_content_title);
		list = (PullRefreshListView) findViewById(R.id.list);
		adapter = new MsgAdapter(this,msgBeans);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The click position is one ahead of the data index, so the first message row
				// arrives as position 1 and maps to msgBeans index 0.
				MsgListActivity.this.id = msgBeans.get(position-1).id;
				showDeleteDialog(view);
			}
		});
		list.setRefreshable(true);
		list.setNewScrollerListener(createScroller());
		list.setOnRefreshListener(this);
		noDataLl = (LinearLayout) findViewById(R.id.no_data);
		dataNullTv = (TextView) findViewById(R.id.data_null);
		dataNullTv.setText(R.string.msg_null);
	}

	private PullRefreshListView.NewScrollerListener createScroller() {
		return new PullRefreshListView.NewScrollerListener() {
			private boolean isLoadMoreFile = false;
			@Override
			public void newScrollChanged(AbsListView view, int scrollState) {
				if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						|| scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) && isLoadMoreFile) {
					startToLoadMore();
				}
			}
			@Override
			public void newScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Marks when the last item is on screen: for example, first item 10 plus 5 visible
				// equals a total of 15. The next idle or fling state then starts a load-more.
				isLoadMoreFile = ((firstVisibleItem + visibleItemCount) == totalItemCount);
			}
		};
	}
	
	private void showDataView() {
		if (msgBeans == null || msgBeans.size() == 0) {
			list.setVisibility(View.GONE);
			noDataLl.setVisibility(View.VISIBLE);
		} else {
			list.setVisibility(View.VISIBLE);
			noDataLl.setVisibility(View.GONE);
		}
	}

	private void deleteItemSuccess() {
		// Removes every message with the stored id. After each removal the index and size step
		// back, so the element that shifted into slot i is checked as well.
		int size = msgBeans.size();
		for (int i = 0; i < size; i++) {
			MsgBean m = msgBeans.get(i);
			if (m.id.equals(String.valueOf(id))) {
				msgBeans.remove(m);
				i --;
				size --;
			}
		}
	}
	
	protected void startToLoadMore() {
		// Allows only one load-more at a time, and none once the loaded count has reached the
		// server's total.
		if (hasMore && !isLoadingMore) {
			list.showLoading();
			curPage++;
			isLoadingMore = true;
			isMore = true;
			getMsgList();
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.delete_rl:
			deleteMsg();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onRefresh() {
		refresh();
	}
	
	private void refresh() {
		isMore = false;
		// Set during a refresh so that scrolling to the end cannot start a load-more until the
		// response handler clears it.
		isLoadingMore = true;
		curPage = 0;
		hasMore = true;
		getMsgList();
	}

	private void getMsgList() {
		if (canSendReq()) {
			MyLogic.getInstance().msgList("", curPage*Constant.PAGESIZE, Constant.PAGESIZE, responseInterface);
		} else {
			// Nothing went out: a load-more gives its page back and the loading ends as on a failure.
			if (isMore) curPage--;
			dismisProgressDialog();
			list.showLoadFinish();
			list.onRefreshComplete();
			isLoadingMore = false;
		}
	}
	
	private void deleteMsg() {
		if (canSendReq()) {
			showProgressDialog(R.string.operating);
			JSONArray array = new JSONArray();
			array.put(id);
			MyLogic.getInstance().deleteMsg(array.toString(), deleteResponseInterface);
		}
	}

	private ResponseInterface responseInterface = new ResponseInterface() {

		@Override
		public void onSuccess(Object object) {
			// The progress dialog and list indicators are stopped before the result is checked, so
			// they end whatever the outcome.
			dismisProgressDialog();
			list.showLoadFinish();
			list.onRefreshComplete();
			isLoadingMore = false;
			MsgBean msgBean = (MsgBean) object;
			if (msgBean != null) {
				if (msgBean.getResultCode() == 0) {
					List<MsgBean> listMsg = msgBean.msgBeans;
					totalNum = msgBean.getTotalNum();
					if (listMsg != null) {
						if (!isMore) {
							msgBeans.clear();
						}
						msgBeans.addAll(listMsg);
						// For example, 20 loaded out of a total of 25 leaves hasMore true, while
						// 25 of 25 stops further load-mores.
						if (msgBeans.size() < totalNum) {
							hasMore = true;
						} else {
							hasMore = false;
						}
						adapter.notifyDataSetChanged();
						showDataView();
					}
				} else {
					// A non-zero result code is handled like a failed request: the load-more page
					// is handed back, and a toast appears only when httpFailed has not already
					// dealt with the code.
					if (isMore) curPage--;
					if (!httpFailed(msgBean.getErrorCode())) {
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
			list.showLoadFinish();
			list.onRefreshComplete();
			isLoadingMore = false;
		}
	};
	
	private ResponseInterface deleteResponseInterface = new ResponseInterface() {

		@Override
		public void onSuccess(Object object) {
			dismisProgressDialog();
			BaseBean baseBean = (BaseBean) object;
			if (baseBean != null) {
				if (baseBean.getResultCode() == 0) {
					// The list is pruned locally instead of being reloaded from the server, and
					// the empty view appears if the last message was removed.
					deleteItemSuccess();
					if (dialog != null) {
						dialog.dismiss();
					}
					adapter.notifyDataSetChanged();
					showToast(R.string.delete_success);
					showDataView();
				} else {
					if (!httpFailed(baseBean.getErrorCode())) {
						showToast(R.string.delete_failed);
					}
				}
			}
		}

		@Override
		public void onFailed(int errorCode, Object errorDescript) {
			httpFailed(errorCode);
		}
	};
	
	private void showDeleteDialog(View curView) {
		View view = LayoutInflater.from(MsgListActivity.this).inflate(R.layout.delete_msg, null);
		// The popup's delete button routes back to this activity's onClick, which sends the delete
		// for the stored id.
		view.findViewById(R.id.delete_rl).setOnClickListener(this);
		dialog = new Dialog(MsgListActivity.this, R.style.MyDialogStyle);
		dialog.setContentView(view);
		int[] location = new int[2];
		curView.getLocationOnScreen(location);
		final DisplayMetrics displayMetrics = new DisplayMetrics();
		Display display = getWindowManager().getDefaultDisplay();
		display.getMetrics(displayMetrics);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.gravity = Gravity.BOTTOM;
		Log.d("AOAO", "display.getHeight()--->" + display.getHeight());
		Log.d("AOAO", "location[1]--->" + location[1]);
		Log.d("AOAO", "(int) getResources().getDimension(R.dimen.msg_delete)--->" + (int) getResources().getDimension(R.dimen.msg_delete));
		// With bottom gravity, y is an offset up from the bottom edge. For example, display height
		// 1920, row top at 1000, status bar 60 and msg_delete 150 give y = 710, which places the
		// popup relative to the tapped row.
		params.y = 
			display.getHeight() - location[1] - ScreenUtil.getStatusBarHeight(getBaseContext()) - (int) getResources().getDimension(R.dimen.msg_delete);
		dialog.getWindow().setAttributes(params);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}	
}
