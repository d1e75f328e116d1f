/*
 * Lists LogisticsBean entries one per row, showing the company name and then goods, tonnage, start
 * and end places, and loading time, each text placed after a label string from resources. Rows are
 * reused through a ViewHolder stored as the row's tag. Positions index the list directly and also
 * serve as item ids.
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

import java.util.List;

public class LogisticsCompanyAdapter extends BaseAdapter {

	private Context context ;
	private List<LogisticsBean> list;
	private LayoutInflater inflater ;
	
	public LogisticsCompanyAdapter(Context context,List<LogisticsBean> list) {
		super();
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context) ;
	}

	@Override
	public int getCount() {
		// The list is used by reference and must not be null.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder ;
		// Child views are looked up only when a new row is inflated. Recycled rows take them from
		// the tag.
		if(convertView == null){
			viewHolder = new ViewHolder() ;
			convertView = inflater.inflate(R.layout.logistics_item, null) ;
			viewHolder.comapanyNameTv = (TextView)convertView.findViewById(R.id.company_name) ;
			viewHolder.goodsNameTv = (TextView)convertView.findViewById(R.id.goods_name) ;
			viewHolder.tonnageTv = (TextView)convertView.findViewById(R.id.tonnage) ;
			viewHolder.loadUnloadTv = (TextView)convertView.findViewById(R.id.load_unload) ;
			viewHolder.loadTimeTv = (TextView)convertView.findViewById(R.id.load_time) ;
			convertView.setTag(viewHolder);
		}
		else{
			viewHolder  = (ViewHolder)convertView.getTag();  
		}
		LogisticsBean bean = list.get(position) ;
		// A null bean skips binding and leaves a recycled row's old texts. Otherwise a null field
		// is appended by StringBuilder as "null".
		if(bean!=null){
			viewHolder.comapanyNameTv.setText(bean.companyName) ;
			viewHolder.goodsNameTv.setText(new StringBuilder(context.getResources().getString(R.string.company_name_title)).append(bean.goodsName).toString()) ;
			viewHolder.tonnageTv.setText(new StringBuilder(context.getResources().getString(R.string.company_tonnage_title)).append(bean.tonnage).toString()) ;
			// Start and end places are joined by a hyphen after the label, e.g. start A, end B →
			// label + "A-B".
			viewHolder.loadUnloadTv.setText(new StringBuilder(context.getResources().getString(R.string.company_start_end_title)).append(bean.startPlace).append("-").append(bean.endPlace).toString()) ;
			viewHolder.loadTimeTv.setText(new StringBuilder(context.getResources().getString(R.string.company_load_time_title)).append(bean.loadingTime).toString()) ;
		}
		return convertView;
	}
	
	/**
	 * ViewHolder
	 */
	class ViewHolder{
		TextView comapanyNameTv ;
		TextView goodsNameTv ;
		TextView tonnageTv ;
		TextView loadUnloadTv ;
		TextView loadTimeTv ;
		
	}

}
