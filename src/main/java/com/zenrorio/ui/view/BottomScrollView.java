/*
 * Reports the direction of the finger's last movement to a listener when the touch ends, while
 * ScrollView still handles the scrolling. ACTION_DOWN stores the starting y. Each ACTION_MOVE
 * stores in mDvalue the difference from the previous sample. ACTION_UP calls the gone callback for
 * a negative (upward) value or the visible callback for a positive one. Turning off
 * isBottomViewRefreshable stops this tracking, but scrolling is unaffected.
 */
package com.zenrorio.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class BottomScrollView extends ScrollView {

	
	/**
	 * y0 is the previous touch y and y1 the newest one, in view coordinates.
	 */
	private float y0, y1;
	/** 判断手指动作 上拉 或者下拉 */
	private float mDvalue;
	/** 底部刷新监听器 */
	private OnRefreshBottomViewListener bottomViewListener;
	/** 底部刷新是否可用标志 */
	private boolean isBottomViewRefreshable = true;

	public BottomScrollView(Context context) {
		super(context);
	}

	public BottomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BottomScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (isBottomViewRefreshable) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				y0 = ev.getY();
				// A new touch starts with no direction, so a tap does not reuse the last drag's.
				mDvalue = 0;
				break;
			case MotionEvent.ACTION_UP:
				// 上拉
				if (mDvalue < 0) {
					onRefreshBottomViewGone();
				}
				// 下拉
				else if (mDvalue > 0) {
					onRefreshBottomViewViSible();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				y1 = ev.getY();
				// Only the last step counts: y going 300, 280, 290 leaves mDvalue at 10, so
				// release shows the bottom view despite a net upward drag.
				mDvalue = y1 - y0;
				y0 = y1;
				break;
			default:
				break;
			}
		}
		// The event always goes to ScrollView, so tracking never consumes or blocks scrolling.
		return super.onTouchEvent(ev);
	}

	private void onRefreshBottomViewGone() {
		if (bottomViewListener != null) {
			bottomViewListener.onRefreshViewGone();
		}
	}

	private void onRefreshBottomViewViSible() {
		if (bottomViewListener != null) {
			bottomViewListener.onRefreshViewViSible();
		}
	}

	public boolean isBottomViewRefreshable() {
		return isBottomViewRefreshable;
	}

	public void setBottomViewRefreshable(boolean isBottomViewRefreshable) {
		this.isBottomViewRefreshable = isBottomViewRefreshable;
	}

	public void setOnRefreshBottomViewListener(OnRefreshBottomViewListener onRefreshListener) {
		this.bottomViewListener = onRefreshListener;
	}

	public interface OnRefreshBottomViewListener {

		void onRefreshViewGone();

		void onRefreshViewViSible();
	}
}
