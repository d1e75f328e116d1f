/*
 * Shows cargo ships from a list of ShipInfo, one per row, with the ship name, the owner and a
 * cooperation count. Rows are reused through a holder kept as the row's tag, and positions index
 * the list directly.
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

/**我的货运船舶的adapter
 */
public class MyCargoShipAdapter extends BaseAdapter {

	private Context context;
	private List<ShipInfo> shipInfos;
	private LayoutInflater inflater;

	public MyCargoShipAdapter(Context context, List<ShipInfo> shipInfos) {
		super();
		this.context = context;
		this.shipInfos = shipInfos;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The list is used by reference and must not be null.
		return shipInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return shipInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler vierHodler;
		if (convertView == null) {
			vierHodler = new ViewHodler();
			convertView = inflater.inflate(R.layout.my_cargo_ship_item, null);
			vierHodler.shipName = (TextView) convertView
					.findViewById(R.id.ship_name);
			vierHodler.shipNumb = (TextView) convertView
					.findViewById(R.id.ship_number);
			vierHodler.cooperationTime = (TextView) convertView
					.findViewById(R.id.cooperation_times);
			convertView.setTag(vierHodler);
		} else {
			vierHodler = (ViewHodler) convertView.getTag();
		}
		ShipInfo shipInfo = shipInfos.get(position);
		// A null entry skips binding, so a recycled row keeps the previous ship's texts.
		if (shipInfo != null) {
			vierHodler.shipName.setText(shipInfo.shipName);
			// Despite its field and view id, this text shows the contacter after the 所属人： label.
			vierHodler.shipNumb.setText("所属人：" + shipInfo.contacter);
			// cooperation_time is a format string with one argument, the ship's cooperationCount.
			vierHodler.cooperationTime.setText(String.format(context
					.getResources().getString(R.string.cooperation_time),
					shipInfo.cooperationCount));
		}
		return convertView;
	}

	class ViewHodler {
		TextView shipName;
		TextView shipNumb;
		TextView cooperationTime;
	}

}
