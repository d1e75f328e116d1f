/*
 * Lays the children side by side, each measured to exactly this view's size and placed at i times
 * the width. It pages through them by changing scrollX. onInterceptTouchEvent claims a gesture
 * once the finger passes touch slop, or at once if a snap is still running. onTouchEvent then
 * drags with clamping, and on release it picks a page from fling velocity or from the nearest
 * page. snapToScreen animates to that page with the Scroller, and computeScroll applies each step.
 * curScreen changes only in snapToScreen.
 */
package com.zenrorio.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 新手引导的横向翻页容器：每个子 View 占一整屏，左右滑动按页停下。
 * 停到另一页时告诉 BottomScrollListener 是第几页（从 0 起）。
 */
public class GuidePageScrollView extends ViewGroup {

	public interface BottomScrollListener {
		void scroll(int whichScreen);
	}

	private final Scroller scroller = new Scroller(getContext());
	private final int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	/**
	 * Touch slop and minimum fling velocity are the platform's values scaled for this display.
	 */
	private final int minVelocity = ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity();
	/**
	 * Obtained on the first touch event of a gesture and recycled on release or cancel.
	 */
	private VelocityTracker velocityTracker;
	private BottomScrollListener bottomScrollListener;
	/**
	 * Index of the page the view rests on or is snapping to. It starts at 0.
	 */
	private int curScreen;
	/**
	 * downX is where the gesture began and is used for the slop test; lastX is the previous x and
	 * is used for step-by-step dragging.
	 */
	private float downX, lastX;
	private boolean dragging;

	public GuidePageScrollView(Context context) {
		super(context);
	}

	public GuidePageScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 只记下监听器，不回调。 */
	public void setBottomScrollListener(BottomScrollListener bottomScrollListener) {
		this.bottomScrollListener = bottomScrollListener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// super sets this view's own size, and every child is then measured to exactly that size,
		// whatever its layout params ask for.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(width, height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			// Example: with a width of 1080, child 2 spans 2160 to 3240.
			getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
		}
		// When the size changes, the scroll is reset to the current page's new offset, so the same
		// page stays in view.
		if (changed) {
			scrollTo(curScreen * width, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			// If a snap is still animating, the down event is taken at once, so the user can catch
			// the page in mid-flight.
			dragging = !scroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			// The distance is measured from the down point, not from the last point, so small
			// moves add up until they pass slop.
			if (Math.abs(ev.getX() - downX) > touchSlop) {
				dragging = true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			break;
		}
		// Once this returns true, the rest of the gesture goes to onTouchEvent and the child that
		// had it receives a cancel.
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		float x = ev.getX();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Stops the snap where it is, so the drag continues from the current offset.
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			lastX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			int maxX = Math.max(getChildCount() - 1, 0) * getWidth();
			// The content moves opposite to the finger and is clamped to 0..maxX. Example: with 3
			// pages at width 1080, maxX is 2160. At scrollX 2100, a move from x 500 to x 400 asks
			// for 2200, which is clamped to 2160.
			int toX = Math.min(Math.max((int) (getScrollX() + lastX - x), 0), maxX);
			scrollTo(toX, 0);
			lastX = x;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Units of 1000 give pixels per second, the same unit as minVelocity.
			velocityTracker.computeCurrentVelocity(1000);
			float velocityX = velocityTracker.getXVelocity();
			int which;
			// A fast rightward fling goes back one page and a fast leftward one goes forward one,
			// each only if a page exists in that direction.
			if (velocityX > minVelocity && curScreen > 0) {
				which = curScreen - 1;
			} else if (velocityX < -minVelocity && curScreen < getChildCount() - 1) {
				which = curScreen + 1;
			} else {
				// Otherwise the nearest page wins: with width 1080 and scrollX 1700, (1700 + 540)
				// / 1080 = 2. A width of 0 keeps curScreen and avoids dividing by zero.
				which = getWidth() == 0 ? curScreen : (getScrollX() + getWidth() / 2) / getWidth();
			}
			snapToScreen(which);
			velocityTracker.recycle();
			velocityTracker = null;
			dragging = false;
			break;
		}
		// Returning true for every action keeps the later events of the gesture coming here.
		return true;
	}

	private void snapToScreen(int whichScreen) {
		// Clamps into range. With no children, getChildCount() - 1 is -1, and the outer max turns
		// the result into 0.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int dx = whichScreen * getWidth() - getScrollX();
		// The duration in milliseconds equals the distance in pixels; for example, 540 px takes
		// 540 ms, and a dx of 0 gives an instant, zero-length scroll.
		scroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx));
		invalidate();
		// The listener is told only on a real page change, and only after curScreen is updated.
		if (whichScreen != curScreen) {
			curScreen = whichScreen;
			if (bottomScrollListener != null) {
				bottomScrollListener.scroll(whichScreen);
			}
		}
	}

	@Override
	public void computeScroll() {
		// Called while drawing. As long as the scroller runs, each frame moves to its current x
		// and asks for another frame.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			postInvalidate();
		}
	}
}
