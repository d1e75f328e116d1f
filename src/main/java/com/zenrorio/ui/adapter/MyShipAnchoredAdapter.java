/*
 * Lists ShipAnchoredBean entries in my_ship_anchored_item rows with the ship name, contact name,
 * phone and a selection icon. One adapter-wide flag, set through setShowSelelct, shows or hides
 * the icon on every row. Each bean's selelctStatue picks the selected or unselected drawable. Rows
 * reuse cached views through a ViewHolder stored as the view's tag.
 */
package com.zenrorio.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrorio.R;
import com.zenrorio.model.ShipAnchoredBean;

import java.util.List;

public class MyShipAnchoredAdapter extends BaseAdapter {
	
	private Context context;
	private List<ShipAnchoredBean> shipAnchoredBeans;
	/**
	 * Off by default, so the selection icon starts hidden on every row.
	 */
	private boolean isShowSelelct = false;

	public MyShipAnchoredAdapter(Context context, List<ShipAnchoredBean> shipAnchoredBeans) {
		super();
		this.context = context;
		this.shipAnchoredBeans = shipAnchoredBeans;
	}
	
	/**
	 * notifyDataSetChanged makes the visible rows bind again, so the new visibility appears at
	 * once rather than only on rows scrolled in later.
	 */
	public void setShowSelelct(boolean isShowSelelct) {
		this.isShowSelelct = isShowSelelct;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return shipAnchoredBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return shipAnchoredBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder gvh = null;
		if (convertView == null) {
			gvh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.my_ship_anchored_item,null);
			
			gvh.shipNameTv = (TextView) convertView.findViewById(R.id.name);
			
			gvh.contatcerTv = (TextView) convertView.findViewById(R.id.contacter_name);
			
			gvh.contactTelTv = (TextView) convertView.findViewById(R.id.tel);
			
			gvh.selelctStatueIv = (ImageView) convertView.findViewById(R.id.select_iv);

			convertView.setTag(gvh);
		} else {
			gvh = (ViewHolder) convertView.getTag();
		}
		
		// Visibility is set on every bind, before the bean check, because a recycled row keeps
		// whatever visibility it had for its previous item.
		if(isShowSelelct){
			gvh.selelctStatueIv.setVisibility(View.VISIBLE);
		}else {
			gvh.selelctStatueIv.setVisibility(View.GONE);
		}
		
		final ShipAnchoredBean bean = shipAnchoredBeans.get(position);
		if(bean!=null){
			// Each bean carries its own selection flag. To change a row's icon, update
			// selelctStatue and have the adapter notified so the row binds again.
			if(bean.selelctStatue){
				gvh.selelctStatueIv.setImageResource(R.drawable.ship_anchoreds_select);
			}else {
				gvh.selelctStatueIv.setImageResource(R.drawable.ship_anchoreds_unselect);
			}
			gvh.shipNameTv.setText(bean.shipName);
			gvh.contactTelTv.setText(bean.contectTel);
			gvh.contatcerTv.setText(bean.conatcter);
		}
		return convertView;
	}
	
	
	class ViewHolder{
		private TextView shipNameTv;
		
		private TextView contatcerTv;
		
		private TextView contactTelTv;
		
		private ImageView selelctStatueIv;

	}

}
