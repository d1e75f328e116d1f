/*
 * Shows one base company name per row from a list of LogisticsBean, reusing rows through a
 * ViewHolder kept as the row's tag. Positions map straight onto the list, and item ids are those
 * positions.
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

public class BaseCompanyAdapter extends BaseAdapter {
	
	private Context context ;
	private List<LogisticsBean> logisticsBeans ;
	
	

	/**
	 * 基地列表的适配
	 */
	public BaseCompanyAdapter(Context context, List<LogisticsBean> logisticsBeans) {
		super();
		this.context = context;
		this.logisticsBeans = logisticsBeans;
	}



	@Override
	public int getCount() {
		// The list is used by reference and must not be null.
		return logisticsBeans.size();
	}



	@Override
	public Object getItem(int position) {
		return logisticsBeans.get(position);
	}



	@Override
	public long getItemId(int position) {
		return position;
	}



	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder ;
		if(convertView == null){
			viewHolder = new ViewHolder() ;
			// The inflater is fetched from the context on each new row rather than kept in a
			// field.
			convertView = LayoutInflater.from(context).inflate(R.layout.base_company_item, null) ;
			viewHolder.companyNameTv = (TextView)convertView.findViewById(R.id.base_company_name) ;
			convertView.setTag(viewHolder);
		}
		else{
			viewHolder = (ViewHolder)convertView.getTag() ;
		}
		LogisticsBean bean = logisticsBeans.get(position) ;
		// A null bean is skipped, so a recycled row keeps the company name it showed before.
		if(bean!=null){
			viewHolder.companyNameTv.setText(bean.companyName) ;
		}
		return convertView;
	}
	class ViewHolder{
		private TextView companyNameTv ;//公司名称
	}
}
