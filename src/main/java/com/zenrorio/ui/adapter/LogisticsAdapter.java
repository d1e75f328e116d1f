/*
 * Presents a list of LogisticsBean as an endless, repeating list. Whenever the list has items, the
 * reported count is Integer.MAX_VALUE, and each position is mapped back into the list with a
 * modulo so the items cycle in order. getItem, getItemId and getView each apply that same mapping
 * before indexing. Rows are reused through a ViewHolder stored as the row's tag.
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
import com.zenrorio.model.LogisticsBean;

import java.util.List;

public class LogisticsAdapter extends BaseAdapter {

	private Context context ;
	private List<LogisticsBean> list;
	private LayoutInflater inflater ;



	public LogisticsAdapter(Context context, List<LogisticsBean> list) {
		super();
		this.context = context;
		this.list = list ;
		inflater = LayoutInflater.from(context) ;
	}

	@Override
	public int getCount() {
		// A null or empty list reports 0, so no position is ever requested. With an empty list,
		// the modulo below would divide by zero and throw.
		return (list == null || list.size() == 0) ? 0 : Integer.MAX_VALUE ;
	}

	@Override
	public Object getItem(int position) {
		int tempPosition = 0 ;
		// Positions wrap, e.g. with 5 items position 12 gives 12 % 5 = 2, the third item.
		if(position >= list.size()){
			tempPosition = position % list.size() ;
			
		}else {
			tempPosition = position ;
		}
		return list.get(tempPosition);
	}

	@Override
	public long getItemId(int position) {
		// Ids repeat every list.size() positions, so many rows share each id.
		return position >= list.size() ? (position % list.size()) : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder ;
		if(convertView == null){
			viewHolder = new ViewHolder() ;
			convertView = inflater.inflate(R.layout.logistics, null) ;
			viewHolder.comapanyNameTv = (TextView)convertView.findViewById(R.id.company_name) ;
			viewHolder.goodsNameTv = (TextView)convertView.findViewById(R.id.goods_name) ;
			viewHolder.tonnageTv = (TextView)convertView.findViewById(R.id.tonnage) ;
			viewHolder.loadUnloadTv = (TextView)convertView.findViewById(R.id.load_unload) ;
			viewHolder.loadTimeTv = (TextView)convertView.findViewById(R.id.load_time) ;
			viewHolder.moreIv = (ImageView)convertView.findViewById(R.id.next_info) ;
			convertView.setTag(viewHolder);
		}
		else{
			viewHolder  = (ViewHolder)convertView.getTag();  
		}
		// Same wrapping as getItem, so the row shows the item that getItem returns for this
		// position.
		int tempPositon = 0 ;
		if(position >= list.size()){
			tempPositon = position % list.size() ;
			
		}else {
			tempPositon = position ;
		}
		LogisticsBean bean = list.get(tempPositon) ;
		
		// A null bean skips binding, so a recycled row keeps its earlier texts.
		if(bean!=null){
			viewHolder.comapanyNameTv.setText(bean.companyName) ;
			viewHolder.goodsNameTv.setText(new StringBuilder(context.getResources().getString(R.string.company_name_title)).append(bean.goodsName).toString()) ;
			viewHolder.tonnageTv.setText(new StringBuilder(context.getResources().getString(R.string.company_tonnage_title)).append(bean.tonnage).toString()) ;
			viewHolder.loadUnloadTv.setText(new StringBuilder(context.getResources().getString(R.string.company_start_end_title)).append(bean.startPlace).append("-").append(bean.endPlace).toString()) ;
			viewHolder.loadTimeTv.setText(new StringBuilder(context.getResources().getString(R.string.company_load_time_title)).append(bean.loadingTime).toString()) ;
		}
		viewHolder.moreIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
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
		ImageView moreIv ;
		
	}

}
