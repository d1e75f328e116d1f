/*
 * Supplies rows for a ship search list and colours the part of each row's text that matches
 * matchStr. The row count is fixed at 10, and every row gets the same ship number and name text.
 * setMatchStr only affects rows bound afterwards, so rows already on screen change only after
 * notifyDataSetChanged.
 */
package com.zenrorio.ui.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenrorio.R;

public class ShipSearchAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	
	/**
	 * spanText highlights this substring until setMatchStr replaces it. It must not be null,
	 * because String.indexOf throws on a null argument.
	 */
	private String matchStr = "M993";

	public ShipSearchAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return 10;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (null == convertView) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.ship_search_item, null);
			viewHolder.shipName = (TextView) convertView.findViewById(R.id.ship_name);
			viewHolder.shipNumb = (TextView) convertView.findViewById(R.id.ship_number);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.shipNumb.setText("船号：" + "M99312345");
		viewHolder.shipName.setText("昌盛" + "M99312345");
		// Each text is set first and then read back, so spanText can wrap it in a span. Only the
		// first occurrence of matchStr is coloured.
		viewHolder.shipName.setText(spanText(viewHolder.shipName.getText().toString()));
		viewHolder.shipNumb.setText(spanText(viewHolder.shipNumb.getText().toString()));
		return convertView;
	}
	
	// 高亮显示文本中与matchStr匹配的部分
	private SpannableString spanText(String textStr) {
		SpannableString sp = new SpannableString(textStr);
		ForegroundColorSpan fcs = new ForegroundColorSpan(context.getResources().getColor(R.color.text_press_color));
		int index = textStr.indexOf(matchStr);
		Log.d("AOAO", "index---->"+index);
		if (index >= 0) {
			// The span covers index up to, but not including, index plus the match length. In the
			// ship number text, M993 starts at 3, so characters 3 to 6 are coloured.
			int endIndex = index + matchStr.length();
			sp.setSpan(fcs, index, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return sp;
	}

	class ViewHolder {

		TextView shipName;
		TextView shipNumb;

	}
	
	public void setMatchStr(String str) {
		matchStr = str;
	}

}
