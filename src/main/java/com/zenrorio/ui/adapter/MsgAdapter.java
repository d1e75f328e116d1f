/*
 * Shows messages as rows with three text fields. getCount and getItem read straight from the list
 * passed in, which is kept by reference. getView inflates a row only when no recycled view is
 * offered, keeps its three TextViews in a ViewHolder stored as the row's tag, and on each call
 * writes the fields of the message at that position.
 */
package com.zenrorio.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenrorio.R;
import com.zenrorio.model.MsgBean;

import java.util.List;

/**
 * Rows of MsgListActivity: the message title, its content and its date.
 */
public class MsgAdapter extends BaseAdapter {

	private List<MsgBean> msgBeans;
	private LayoutInflater inflater;

	public MsgAdapter(Context context, List<MsgBean> msgBeans) {
		super();
		this.msgBeans = msgBeans;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return msgBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return msgBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, not a value taken from the message.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// findViewById runs only for newly inflated rows. A recycled row brings its holder back
		// through getTag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.msg_list_item, null);
			viewHolder.titleTv = (TextView) convertView.findViewById(R.id.msg_item_title);
			viewHolder.contentTv = (TextView) convertView.findViewById(R.id.msg_item_content);
			viewHolder.dateTv = (TextView) convertView.findViewById(R.id.msg_item_date);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		MsgBean msgBean = msgBeans.get(position);
		// A null message leaves all three fields as they were, so a recycled row keeps showing its
		// previous message.
		if (msgBean != null) {
			viewHolder.titleTv.setText(msgBean.title);
			viewHolder.contentTv.setText(msgBean.content);
			viewHolder.dateTv.setText(msgBean.createDate);
		}
		return convertView;
	}

	class ViewHolder {
		TextView titleTv;
		TextView contentTv;
		TextView dateTv;
	}

}
