package com.zenrorio.ui.view.selectbar;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrorio.model.DataTypeBean;

import java.util.List;

/**
 * 筛选标签弹出的选项列表，每行显示 keyName，点一行就把它交给 OnSelectListener。
 */
public class FilterView extends ListView {

	public interface OnSelectListener {
		void getValue(DataTypeBean dataTypeBean);
	}

	private List<DataTypeBean> items;
	private OnSelectListener onSelectListener;

	private final BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return items == null ? 0 : items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView textView = (TextView) convertView;
			if (textView == null) {
				int padding = (int) (12 * getResources().getDisplayMetrics().density);
				textView = new TextView(getContext());
				textView.setPadding(padding + padding, padding, padding, padding);
				textView.setTextSize(15);
				textView.setTextColor(Color.DKGRAY);
			}
			textView.setText(items.get(position).keyName);
			return textView;
		}
	};

	public FilterView(Context context, List<DataTypeBean> items) {
		super(context);
		this.items = items;
		setBackgroundColor(Color.WHITE);
		setAdapter(adapter);
		setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (onSelectListener != null) {
					onSelectListener.getValue(FilterView.this.items.get(position));
				}
			}
		});
	}

	/** 调用者可能传回构造时的同一个列表，所以只换引用再刷新。 */
	public void setItems(List<DataTypeBean> items) {
		this.items = items;
		adapter.notifyDataSetChanged();
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		this.onSelectListener = onSelectListener;
	}
}
