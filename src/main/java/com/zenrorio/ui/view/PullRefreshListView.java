package com.zenrorio.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新、底部加载更多的列表。第 0 行是下拉头，调用者的 position 要减 1。
 */
public class PullRefreshListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	/** 列表的滚动事件原样转给它，调用者据此判断是否加载更多。 */
	public interface NewScrollerListener {
		void newScrollChanged(AbsListView view, int scrollState);

		void newScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
	}

	final Pull pull = new Pull(this);

	public PullRefreshListView(Context context) {
		super(context);
	}

	public PullRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setRefreshable(boolean refreshable) {
		pull.refreshable = refreshable;
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		pull.refreshListener = onRefreshListener;
	}

	public void setNewScrollerListener(NewScrollerListener newScrollerListener) {
		pull.scrollerListener = newScrollerListener;
	}

	public void onRefreshComplete() {
		pull.onRefreshComplete();
	}

	/** 底部显示“正在加载…” */
	public void showLoading() {
		pull.foot.setVisibility(View.VISIBLE);
	}

	public void showLoadFinish() {
		pull.foot.setVisibility(View.GONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		pull.onTouchEvent(ev);
		return super.onTouchEvent(ev);
	}

	/**
	 * 下拉头、加载更多的底部和下拉手势，PullRefreshExpandableListView 也用它。
	 * 头部靠负的 paddingTop 藏起来，拉下的距离按一半算。
	 */
	static class Pull implements AbsListView.OnScrollListener {
		private final ListView list;
		private final LinearLayout head;
		private final TextView headTv;
		private final ProgressBar headPb;
		private final int headHeight;
		final View foot;
		boolean refreshable;
		private boolean refreshing;
		private float startY = -1;
		OnRefreshListener refreshListener;
		NewScrollerListener scrollerListener;

		Pull(ListView list) {
			this.list = list;
			Context context = list.getContext();
			headHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
			head = new LinearLayout(context);
			head.setGravity(Gravity.CENTER);
			headPb = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
			headPb.setVisibility(View.GONE);
			head.addView(headPb);
			headTv = new TextView(context);
			headTv.setGravity(Gravity.CENTER);
			headTv.setText("下拉刷新");
			head.addView(headTv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, headHeight));
			head.setPadding(0, -headHeight, 0, 0);
			list.addHeaderView(head, null, false);

			// 底部留 1 像素高，滑到最后时它算可见行，调用者的 first + visible == total 才成立
			LinearLayout footWrap = new LinearLayout(context);
			footWrap.setMinimumHeight(1);
			LinearLayout loading = new LinearLayout(context);
			loading.setGravity(Gravity.CENTER);
			loading.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
			TextView loadingTv = new TextView(context);
			loadingTv.setGravity(Gravity.CENTER);
			loadingTv.setText("正在加载…");
			loading.addView(loadingTv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, headHeight));
			loading.setVisibility(View.GONE);
			footWrap.addView(loading, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			foot = loading;
			list.addFooterView(footWrap, null, false);
			list.setOnScrollListener(this);
		}

		private boolean atTop() {
			return list.getFirstVisiblePosition() == 0
					&& (list.getChildCount() == 0 || list.getChildAt(0).getTop() >= list.getPaddingTop());
		}

		void onTouchEvent(MotionEvent ev) {
			if (!refreshable || refreshing) {
				return;
			}
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startY = atTop() ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				if (startY < 0 && atTop()) {
					startY = ev.getY();
				}
				if (startY >= 0) {
					int pulled = (int) (ev.getY() - startY) / 2;
					head.setPadding(0, Math.max(pulled, 0) - headHeight, 0, 0);
					headTv.setText(pulled >= headHeight ? "松开刷新" : "下拉刷新");
				}
				break;
			case MotionEvent.ACTION_UP:
				if (startY >= 0 && head.getPaddingTop() >= 0) {
					refreshing = true;
					head.setPadding(0, 0, 0, 0);
					headPb.setVisibility(View.VISIBLE);
					headTv.setText("正在刷新…");
					if (refreshListener != null) {
						refreshListener.onRefresh();
					}
				} else {
					head.setPadding(0, -headHeight, 0, 0);
				}
				startY = -1;
				break;
			case MotionEvent.ACTION_CANCEL:
				head.setPadding(0, -headHeight, 0, 0);
				startY = -1;
				break;
			}
		}

		void onRefreshComplete() {
			refreshing = false;
			head.setPadding(0, -headHeight, 0, 0);
			headPb.setVisibility(View.GONE);
			headTv.setText("下拉刷新");
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollerListener != null) {
				scrollerListener.newScrollChanged(view, scrollState);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			if (scrollerListener != null) {
				scrollerListener.newScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		}
	}
}
