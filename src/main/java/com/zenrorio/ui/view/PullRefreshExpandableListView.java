package com.zenrorio.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;

/**
 * 可下拉刷新、底部加载更多的 ExpandableListView，头部和手势同 PullRefreshListView。
 */
public class PullRefreshExpandableListView extends ExpandableListView {

	public interface OnRefreshListener extends PullRefreshListView.OnRefreshListener {
	}

	public interface NewScrollerListener extends PullRefreshListView.NewScrollerListener {
	}

	private final PullRefreshListView.Pull pull = new PullRefreshListView.Pull(this);

	public PullRefreshExpandableListView(Context context) {
		super(context);
	}

	public PullRefreshExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullRefreshExpandableListView(Context context, AttributeSet attrs, int defStyle) {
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
}
