/*
 * Shows LogisticsBean cargo postings in my_supply_information_item rows: company, goods, tonnage,
 * loading and unloading places, and loading time. Each of the last four follows a title string
 * read from resources, and each row has a delete action. Views are inflated once per row and
 * cached in a ViewHolder stored as the view's tag. A delete click sends the row bean's id to the
 * OnDeleteListioner set through setmOnDeleteListioner; without one, the click is ignored.
 */
package com.zenrorio.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenrorio.R;
import com.zenrorio.model.LogisticsBean;
import com.zenrorio.ui.view.delete.OnDeleteListioner;

import java.util.List;

/**
 * 我发布的货源信息
 *
 */
public class MySupplyInformationAdapter extends BaseAdapter{
	
	private Context context;
	/**
	 * This is the caller's own list, read on each getCount and getView call. Callers change it and
	 * then call notifyDataSetChanged.
	 */
	private List<LogisticsBean> list;
	
	private boolean delete = false;
	
	private OnDeleteListioner mOnDeleteListioner;
	
	public MySupplyInformationAdapter(Context context, List<LogisticsBean> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * The row position serves as the id, so it is not tied to a posting.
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
			convertView = LayoutInflater.from(context).inflate(R.layout.my_supply_information_item,null);
			
			gvh.comapanyNameTv = (TextView) convertView.findViewById(R.id.company_name);
			
			gvh.goodsNameTv = (TextView) convertView.findViewById(R.id.goods_name);
			
			gvh.tonnageTv = (TextView) convertView.findViewById(R.id.tonnage);
			
			gvh.loadUnloadTv = (TextView) convertView.findViewById(R.id.load_unload);
			
			gvh.loadTimeTv = (TextView) convertView.findViewById(R.id.load_time);
			
			gvh.delete_action = (TextView) convertView.findViewById(R.id.delete_action);

			convertView.setTag(gvh);
		} else {
			gvh = (ViewHolder) convertView.getTag();
		}
		final LogisticsBean bean = list.get(position);
		if(bean!=null){
			
			gvh.comapanyNameTv.setText(bean.companyName);
			
			// Each text is the resource title followed directly by the value, with no separator
			// added; for example, title T and goods G give "TG".
			gvh.goodsNameTv.setText(context.getResources().getString(R.string.company_name_title)+bean.goodsName);
			
			gvh.tonnageTv.setText(context.getResources().getString(R.string.company_tonnage_title)+bean.tonnage);
			
			// Start and end places are joined with a hyphen, so A and B become "A-B" after the
			// title.
			gvh.loadUnloadTv.setText(context.getResources().getString(R.string.company_start_end_title)+bean.startPlace+"-"+bean.endPlace);
			
			gvh.loadTimeTv.setText(context.getResources().getString(R.string.company_load_time_title)+bean.loadingTime);
			
		}
		// The listener is created on each bind so the captured bean belongs to the row's current
		// position, and mOnDeleteListioner is read only when the click happens.
		View.OnClickListener mOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(null != mOnDeleteListioner){
					mOnDeleteListioner.onDelete(bean.id);
				}
			}
		};
		gvh.delete_action.setOnClickListener(mOnClickListener);

		return convertView;
	}
	
	
	class ViewHolder{
		TextView comapanyNameTv;
		
		TextView goodsNameTv;
		
		TextView tonnageTv;
		
		TextView loadUnloadTv;
		
		TextView loadTimeTv;
		
	    public TextView delete_action;

	}


	public void setmOnDeleteListioner(OnDeleteListioner mOnDeleteListioner) {
		this.mOnDeleteListioner = mOnDeleteListioner;
	}

}
