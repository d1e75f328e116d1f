/*
 * Binds a caller-owned list of ShipInfo records to ship_item rows, showing each ship's name with
 * its route, type, free space, free time and tonnage. getCount and getItem read the list directly,
 * so after changing it the caller must call notifyDataSetChanged. getView reuses recycled rows
 * through a ViewHolder kept in the row's tag. It fills the fields from resource format strings and
 * puts 未填 in place of empty values.
 */
package com.zenrorio.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenrorio.R;
import com.zenrorio.model.ShipInfo;
import com.zenrorio.utils.StringUtils;

import java.util.List;

/**
 * 船舶列表页adapter
 * 
 * @file ShipAdapter.java
 */
public class ShipAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Every adapter method reads this list live, and it must not be null because getCount calls
	 * size on it.
	 */
	private List<ShipInfo> list;
	private LayoutInflater inflater;

	public ShipAdapter(Context context, List<ShipInfo> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so an id does not stay with its record when the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A new row is inflated and its five TextViews are looked up once. A recycled row takes
		// its stored holder from the tag instead, which skips the findViewById calls.
		if (null == convertView) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.ship_item, null);
			viewHolder.shipName = (TextView) convertView.findViewById(R.id.ship_name);
			viewHolder.shipType = (TextView) convertView.findViewById(R.id.ship_type);
			viewHolder.freePalce = (TextView) convertView.findViewById(R.id.empty_place);
			viewHolder.freeTime = (TextView) convertView.findViewById(R.id.empty_time);
			viewHolder.tonnage = (TextView) convertView.findViewById(R.id.tonnage);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ShipInfo info = list.get(position);
		if (null != info) {
			// The name line appends start-end, and an empty part shows 未填. For example, a ship
			// with start X and no end reads as name(X-未填).
			if (StringUtils.isNotEmpty(info.start)) {
				if (StringUtils.isNotEmpty(info.end)) {
					viewHolder.shipName.setText(info.shipName + "(" + info.start + "-" + info.end + ")");
				} else {
					viewHolder.shipName.setText(info.shipName + "(" + info.start + "-" + "未填)");
				}
			} else {
				viewHolder.shipName.setText(info.shipName + "(未填-未填)");
			}
			viewHolder.shipType.setText(String.format(context.getResources().getString(R.string.ship_fomat_type),
					info.shipType));
			if (StringUtils.isNotEmpty(info.freePalce)) {
				viewHolder.freePalce.setText(String.format(context.getResources().getString(R.string.ship_fomat_free_palce), info.freePalce));
			} else {
				viewHolder.freePalce.setText(String.format(context.getResources().getString(R.string.ship_fomat_free_palce), "未填"));
			}
			if (StringUtils.isNotEmpty(info.freeTime)) {
				viewHolder.freeTime.setText(String.format(context.getResources().getString(R.string.ship_fomat_free_time), info.freeTime));
			} else {
				viewHolder.freeTime.setText(String.format(context.getResources().getString(R.string.ship_fomat_free_time), "未填"));
			}
			viewHolder.tonnage.setText(String.format(context.getResources().getString(R.string.ship_fomat_tonnage), info.tonnage));
		}
		return convertView;
	}

	class ViewHolder {

		private TextView shipName;
		private TextView shipType;
		private TextView freePalce;
		private TextView freeTime;
		private TextView tonnage;

	}

}
