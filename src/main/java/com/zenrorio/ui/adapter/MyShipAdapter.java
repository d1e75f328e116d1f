/*
 * Binds ShipInfo entries to my_ship_item rows that show the ship name, a free or busy status and a
 * delete action. Each row is inflated once, and its views are kept in a ViewHolder tag for reuse
 * when the list recycles it. Clicking delete hands that ship's shipId to the OnDeleteListioner set
 * through setmOnDeleteListioner, if one is set.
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
import com.zenrorio.ui.view.delete.OnDeleteListioner;

import java.util.List;

/**
 * 我的船舶适配器
 *
 */
public class MyShipAdapter extends BaseAdapter{
	
	private Context context;
	private List<ShipInfo> shipInfos;
	
	private OnDeleteListioner mOnDeleteListioner;

	public MyShipAdapter(Context context, List<ShipInfo> shipInfos) {
		super();
		this.context = context;
		this.shipInfos = shipInfos;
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
	 * The position doubles as the id, so it does not identify the same ship across list changes.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder gvh = null;
		if (convertView == null) {
			gvh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.my_ship_item,null);
			
			gvh.shipNameTv = (TextView) convertView.findViewById(R.id.ship_name);
			
			gvh.shipStatueTv = (TextView) convertView.findViewById(R.id.ship_statue);
			
			gvh.delete_action = (TextView) convertView.findViewById(R.id.delete_action);

			convertView.setTag(gvh);
		} else {
			gvh = (ViewHolder) convertView.getTag();
		}
		final ShipInfo shipInfo = shipInfos.get(position);
		if(shipInfo!=null){
			gvh.shipNameTv.setText(shipInfo.shipName);
			// A freeStatue of "1" selects the ship_statue_unfree text. Any other value, such as
			// "0" or an empty string, shows ship_statue_free.
			if(shipInfo.freeStatue.equals("1")){
				gvh.shipStatueTv.setText(context.getResources().getString(R.string.ship_statue_unfree));
			}else {
				gvh.shipStatueTv.setText(context.getResources().getString(R.string.ship_statue_free));
			}
		}
		
		// The listener is rebuilt on every bind so that the captured shipInfo matches the row's
		// current position after recycling. The listener field is read at click time.
		View.OnClickListener mOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mOnDeleteListioner!=null){
					mOnDeleteListioner.onDelete(shipInfo.shipId);
				}
			}
		};
		gvh.delete_action.setOnClickListener(mOnClickListener);
		
		return convertView;
	}
	
	
	class ViewHolder{
		private TextView shipNameTv;
		
		private TextView shipStatueTv;
		
	    private TextView delete_action;

	}


	public OnDeleteListioner getmOnDeleteListioner() {
		return mOnDeleteListioner;
	}


	public void setmOnDeleteListioner(OnDeleteListioner mOnDeleteListioner) {
		this.mOnDeleteListioner = mOnDeleteListioner;
	}

}
