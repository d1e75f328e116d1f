/*
 * Shows past ship searches as ship_search_history_item rows, each holding only the shipName of one
 * ShipInfo. The inflater is fetched once in the constructor. Each row's single TextView is cached
 * in a ViewHodler tag, so recycled rows skip findViewById.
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

/**
 * 搜索历史适配器
 *
 */
public class SearchHistoryAdapter extends BaseAdapter{

	private Context context;
	private List<ShipInfo> shipInfos;
	private LayoutInflater inflater;

	public SearchHistoryAdapter(Context context, List<ShipInfo> shipInfos) {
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
	 * The id is the position, so a click handler must use getItem to reach the ShipInfo for the
	 * row.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler vierHolder;
		if (convertView == null) {
			vierHolder = new ViewHodler();
			convertView = inflater.inflate(R.layout.ship_search_history_item, null);

			vierHolder.searchKey = (TextView) convertView.findViewById(R.id.search_key);

			convertView.setTag(vierHolder);
		} else {
			vierHolder = (ViewHodler) convertView.getTag();
		}
		ShipInfo shipInfo = shipInfos.get(position);
		// A null entry leaves the row's TextView untouched, so a recycled row keeps the name it
		// last showed.
		if (shipInfo != null) {

			vierHolder.searchKey.setText(shipInfo.shipName);

		}
		return convertView;
	}

	class ViewHodler {
		TextView searchKey;
	}
}
