package com.zenrorio.ui.view.delete;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.zenrorio.R;
import com.zenrorio.ui.view.PullRefreshListView;

/**
 * 可下拉刷新、加载更多的列表，行向左滑露出该行的删除按钮（行布局里的 delete_action），
 * 向右滑或点别处收回。点删除按钮由 adapter 交给 OnDeleteListioner.onDelete。
 */
public class DelSlideListView extends PullRefreshListView {

	public interface OnRefreshListener extends PullRefreshListView.OnRefreshListener {
	}

	public interface NewScrollerListener extends PullRefreshListView.NewScrollerListener {
	}

	private OnDeleteListioner deleteListioner;
	private ListViewonSingleTapUpListenner singleTapUpListenner;
	private final int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	private final GestureDetector detector = new GestureDetector(getContext(),
			new GestureDetector.SimpleOnGestureListener() {
				@Override
				public boolean onSingleTapUp(MotionEvent e) {
					if (singleTapUpListenner != null) {
						singleTapUpListenner.onSingleTapUp();
					}
					return false;
				}
			});
	private float downX, downY;
	/** 这次手势已用来滑出或收回删除按钮，不再交给列表 */
	private boolean handled;
	/** 当前露出的删除按钮 */
	private View openDelete;

	public DelSlideListView(Context context) {
		super(context);
	}

	public DelSlideListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DelSlideListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setDeleteListioner(OnDeleteListioner deleteListioner) {
		this.deleteListioner = deleteListioner;
	}

	public void setSingleTapUpListenner(ListViewonSingleTapUpListenner singleTapUpListenner) {
		this.singleTapUpListenner = singleTapUpListenner;
	}

	/** 删除成功后收回删除按钮 */
	public void deleteItem() {
		if (openDelete != null) {
			openDelete.setVisibility(View.GONE);
			openDelete = null;
		}
	}

	private void back() {
		deleteItem();
		if (deleteListioner != null) {
			deleteListioner.onBack();
		}
	}

	private boolean isOnDelete(MotionEvent ev) {
		int[] location = new int[2];
		openDelete.getLocationOnScreen(location);
		return ev.getRawX() >= location[0] && ev.getRawX() < location[0] + openDelete.getWidth()
				&& ev.getRawY() >= location[1] && ev.getRawY() < location[1] + openDelete.getHeight();
	}

	private void slide(boolean left) {
		if (!left) {
			if (openDelete != null) {
				back();
			}
			return;
		}
		int position = pointToPosition((int) downX, (int) downY);
		if (openDelete != null || position < getHeaderViewsCount() || position >= getCount() - getFooterViewsCount()
				|| deleteListioner == null || !deleteListioner.isCandelete(position)) {
			return;
		}
		View delete = getChildAt(position - getFirstVisiblePosition()).findViewById(R.id.delete_action);
		if (delete != null) {
			delete.setVisibility(View.VISIBLE);
			openDelete = delete;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		detector.onTouchEvent(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			handled = false;
			if (openDelete != null && !isOnDelete(ev)) {
				back();
				handled = true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			if (!handled && Math.abs(dx) > touchSlop && Math.abs(dx) > 2 * Math.abs(ev.getY() - downY)) {
				handled = true;
				slide(dx < 0);
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
			}
			break;
		}
		return handled || super.dispatchTouchEvent(ev);
	}
}
