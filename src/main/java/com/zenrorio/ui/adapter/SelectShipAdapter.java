/*
 * Fills a ship-selection dialog list with select_ship_dialog_item rows, each showing one
 * ShipInfo's shipName. The inflater is created once and reused. New rows cache their TextView in a
 * ViewHolder tag, and recycled rows are only rebound with the new name.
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

import java.util.List;

public class SelectShipAdapter extends BaseAdapter{
	
	private List<ShipInfo> shipInfos;
	private Context context;
	private LayoutInflater inflater;

	public SelectShipAdapter(Context context, List<ShipInfo> shipInfos) {
		super();
		this.context = context;
		this.shipInfos = shipInfos;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return shipInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return shipInfos.get(position);
	}

	/**
	 * The id returned is the position, so a click handler gets the row index rather than a ship id
	 * and must look the ship up with getItem.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vierHolder;
		if (convertView == null) {
			vierHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.select_ship_dialog_item, null);

			vierHolder.shipNameTv = (TextView) convertView.findViewById(R.id.ship_name);

			convertView.setTag(vierHolder);
		} else {
			vierHolder = (ViewHolder) convertView.getTag();
		}
		ShipInfo shipInfo = shipInfos.get(position);
		// A null entry skips the text update, so a recycled row keeps the name it showed before.
		if (shipInfo != null) {

			vierHolder.shipNameTv.setText(shipInfo.shipName);

		}
		return convertView;
	}

	class ViewHolder {
		private TextView shipNameTv;
	}

}
