/*
 * On attach it walks up its parents to the nearest ScrollView and installs its own scroll listener
 * there, and it removes that listener on detach. onMeasure gives the list an almost unbounded
 * AT_MOST height, so every row is laid out and the outer ScrollView does all the scrolling. The
 * bottom-of-scroll report goes to pull, a field inherited from PullRefreshListView.
 */
package com.zenrorio.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.ScrollView;

/**
 * 放在 ScrollView 里的 PullRefreshListView：行全部展开，自己不滚动。
 * 外层 ScrollView 滚到底时，把列表的位置和停止状态报给 NewScrollerListener，调用者就会加载更多。
 */
public class InnerScrollViewPullRefreshListView extends PullRefreshListView {

	private ScrollView outer;

	/**
	 * Installing this listener replaces any scroll-change listener the outer ScrollView had.
	 */
	private final View.OnScrollChangeListener outerScroll = new View.OnScrollChangeListener() {
		@Override
		public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
			// Bottom test example: a ScrollView 800 high over content 3000 high reaches it at
			// scrollY 2200. The isShown check skips lists that sit in hidden views.
			if (isShown() && scrollY + outer.getHeight() >= outer.getChildAt(0).getHeight()) {
				// Passes the list's actual first visible position, child count and item count,
				// then an idle state, in the order a list reports after stopping.
				pull.onScroll(InnerScrollViewPullRefreshListView.this, getFirstVisiblePosition(), getChildCount(), getCount());
				pull.onScrollStateChanged(InnerScrollViewPullRefreshListView.this, OnScrollListener.SCROLL_STATE_IDLE);
			}
		}
	};

	public InnerScrollViewPullRefreshListView(Context context) {
		super(context);
	}

	public InnerScrollViewPullRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InnerScrollViewPullRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can carry, because the top two
		// bits hold the mode. With AT_MOST, the list measures to the full height of all its rows.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		ViewParent parent = getParent();
		// Non-ScrollView ancestors are skipped, and the first ScrollView found is used.
		while (parent != null && !(parent instanceof ScrollView)) {
			parent = parent.getParent();
		}
		// Without a ScrollView ancestor, outer stays null and no bottom reports are ever made.
		if (parent != null) {
			outer = (ScrollView) parent;
			outer.setOnScrollChangeListener(outerScroll);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Clearing the listener stops the outer ScrollView from calling into a list that is no
		// longer attached.
		if (outer != null) {
			outer.setOnScrollChangeListener(null);
			outer = null;
		}
		super.onDetachedFromWindow();
	}
}
