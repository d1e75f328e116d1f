/*
 * Lists plain channel-name strings, one text row each. The list passed in is kept by reference and
 * read directly by getCount and getItem. getView inflates a row only when no recycled view is
 * offered and keeps its TextView in a ViewHolder stored as the row's tag.
 */
package com.zenrorio.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenrorio.R;

import java.util.List;

/**
 * Channel list of ViewCameraListActivity; each row shows the channel's name.
 */
public class ViewCameraAdapter extends BaseAdapter {

	private List<String> monitors;
	private LayoutInflater inflater;

	public ViewCameraAdapter(Context context, List<String> monitors) {
		super();
		this.monitors = monitors;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return monitors.size();
	}

	@Override
	public Object getItem(int position) {
		return monitors.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A recycled row returns its ViewHolder through getTag, so the lookup runs once per
		// inflated row.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.view_camera_list_item, null);
			viewHolder.cameraNameTv = (TextView) convertView.findViewById(R.id.camera_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The string is shown exactly as stored, with no null check on the entry.
		viewHolder.cameraNameTv.setText(monitors.get(position));
		return convertView;
	}

	class ViewHolder {
		TextView cameraNameTv;
	}

}
