package com.zenrorio.ui.view.selectbar;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenrorio.R;

import java.util.ArrayList;

/**
 * 列表上方的一排筛选标签。点一个标签在它下面弹出对应的筛选 View，再点一次或按返回就收起。
 */
public class ExpandTabView extends LinearLayout {

	public interface OnButtonClickListener {
		void onClick(int selectPosition);
	}

	private final ArrayList<TextView> tabs = new ArrayList<TextView>();
	private final ArrayList<PopupWindow> popups = new ArrayList<PopupWindow>();
	private OnButtonClickListener onButtonClickListener;

	public ExpandTabView(Context context) {
		super(context);
	}

	public ExpandTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 每个标题一个标签，第 i 个标签弹出 views 的第 i 个。 */
	public void setValue(ArrayList<String> titles, ArrayList<View> views) {
		removeAllViews();
		tabs.clear();
		popups.clear();
		setOrientation(HORIZONTAL);
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < titles.size(); i++) {
			final int position = i;
			final TextView tab = new TextView(getContext());
			tab.setText(titles.get(i));
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine(true);
			tab.setEllipsize(TextUtils.TruncateAt.END);
			tab.setTextSize(15);
			tab.setPadding(0, padding, 0, padding);
			tab.setTextColor(getResources().getColor(R.color.text_dark_gray));
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					toggle(position);
				}
			});
			addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			tabs.add(tab);

			PopupWindow popup = new PopupWindow(views.get(i), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
			popup.setBackgroundDrawable(new ColorDrawable(0));
			popup.setOutsideTouchable(true);
			popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					tab.setTextColor(getResources().getColor(R.color.text_dark_gray));
				}
			});
			popups.add(popup);
		}
	}

	private void toggle(int position) {
		if (popups.get(position).isShowing()) {
			popups.get(position).dismiss();
			return;
		}
		onPressBack();
		tabs.get(position).setTextColor(getResources().getColor(R.color.main_color));
		popups.get(position).showAsDropDown(this);
		if (onButtonClickListener != null) {
			onButtonClickListener.onClick(position);
		}
	}

	/** 收起打开着的筛选 */
	public void onPressBack() {
		for (PopupWindow popup : popups) {
			if (popup.isShowing()) {
				popup.dismiss();
			}
		}
	}

	public String getTitle(int position) {
		return tabs.get(position).getText().toString();
	}

	public void setTitle(String title, int position) {
		tabs.get(position).setText(title);
	}

	public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
		this.onButtonClickListener = onButtonClickListener;
	}
}
