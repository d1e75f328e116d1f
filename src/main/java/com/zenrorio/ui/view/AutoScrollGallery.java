/*
 * One Runnable, next, drives the timer. Each run moves the selection forward by one with animation
 * and then reposts itself. updateTimer always removes any pending run first, and it reposts only
 * while the view is attached, its window is visible and the view is shown. The attach and
 * visibility callbacks call updateTimer, and detach removes the run directly, so at most one run
 * is pending at a time.
 */
package com.zenrorio.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Gallery;

/**
 * 每隔几秒自己换到下一项的 Gallery。只在显示时计时，隐藏或离开窗口就停。
 */
public class AutoScrollGallery extends Gallery {

	/**
	 * Milliseconds between two advances, and also before the first advance.
	 */
	private static final int DELAY = 3000;

	private boolean attached;
	private boolean windowVisible = true;

	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			// An empty adapter skips the move, but the run still reposts, so the timer keeps going
			// until it is stopped.
			if (getCount() > 0) {
				setSelection(getSelectedItemPosition() + 1, true);
			}
			postDelayed(this, DELAY);
		}
	};

	public AutoScrollGallery(Context context) {
		super(context);
	}

	public AutoScrollGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoScrollGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private void updateTimer() {
		// Removing first keeps repeated calls from stacking a second pending run.
		removeCallbacks(next);
		if (attached && windowVisible && isShown()) {
			postDelayed(next, DELAY);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		attached = true;
		updateTimer();
	}

	@Override
	protected void onDetachedFromWindow() {
		// attached is cleared before super runs, so a visibility callback during detach cannot
		// restart the timer.
		attached = false;
		removeCallbacks(next);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		// Only VISIBLE counts; INVISIBLE and GONE both stop the timer.
		windowVisible = visibility == VISIBLE;
		if (attached) {
			updateTimer();
		}
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		// isShown also depends on the visibility of ancestors, so a change on any of them
		// re-checks the timer.
		super.onVisibilityChanged(changedView, visibility);
		if (attached) {
			updateTimer();
		}
	}
}
