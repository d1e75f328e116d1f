/*
 * Drives an expandable list in which each top-level LogisticsBean is a group row showing its cargo
 * details, and that bean's own nested logisticsBeans list supplies the child rows.
 * getChildrenCount reports at least one child even when the nested list is null or empty. For that
 * single placeholder child, getChildView hides the contact block and shows the no-data text
 * instead. The bottom bar, which opens ShipListActivity, is shown on the last real child and on
 * the placeholder. Tapping the contact block of a real child starts a tel: intent for that child's
 * number.
 */
package com.zenrorio.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrorio.R;
import com.zenrorio.model.LogisticsBean;
import com.zenrorio.ui.activity.homepage.ShipListActivity;

import java.util.List;

public class GoodsAdapter extends BaseExpandableListAdapter {

	private Context context ;
	private List<LogisticsBean> logisticsBeans;



	public GoodsAdapter(Context context, List<LogisticsBean> logisticsBeans) {
		super();
		this.context = context;
		this.logisticsBeans = logisticsBeans;
	}



	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return logisticsBeans.get(groupPosition).logisticsBeans.get(childPosition);
	}



	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}



	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolderChild viewHolderChild ;
		if(convertView == null){
			viewHolderChild = new ViewHolderChild() ;
			convertView = LayoutInflater.from(context).inflate(R.layout.my_goods_child, null) ;
			viewHolderChild.comapanyNameTv = (TextView)convertView.findViewById(R.id.company_name) ;
			viewHolderChild.loadUnloadTv = (TextView)convertView.findViewById(R.id.load_unload_place) ;
			viewHolderChild.loadTimeTv = (TextView)convertView.findViewById(R.id.load_time) ;
			viewHolderChild.contactTelTv = (TextView)convertView.findViewById(R.id.tel) ;
			viewHolderChild.cooperationCountTv = (TextView)convertView.findViewById(R.id.cooperation_times) ;
			viewHolderChild.bottomRl = (RelativeLayout)convertView.findViewById(R.id.bottom_rl) ;
			viewHolderChild.topLl = (LinearLayout)convertView.findViewById(R.id.top_ll) ;
			viewHolderChild.dataNullTv = (TextView)convertView.findViewById(R.id.data_null) ;
			convertView.setTag(viewHolderChild);
		}
		else{
			viewHolderChild = (ViewHolderChild)convertView.getTag() ;
		}
		/**
		 * 没有货物信息或货物信息集体为空时，只显示没有货物信息
		 */
		if((logisticsBeans.get(groupPosition).logisticsBeans!=null)&&(logisticsBeans.get(groupPosition).logisticsBeans.size() != 0)){
			viewHolderChild.bottomRl.setVisibility(View.GONE) ;
			viewHolderChild.topLl.setVisibility(View.VISIBLE) ;
			viewHolderChild.dataNullTv.setVisibility(View.GONE);
			final LogisticsBean bean = logisticsBeans.get(groupPosition).logisticsBeans.get(childPosition) ;
			// Only the last child shows the bottom bar, e.g. with 3 children childPosition 2 shows
			// it while 0 and 1 hide it.
			if(childPosition == (logisticsBeans.get(groupPosition).logisticsBeans.size() - 1)){
				viewHolderChild.bottomRl.setVisibility(View.VISIBLE) ;
			}
			else{
				viewHolderChild.bottomRl.setVisibility(View.GONE) ;
			}
			if(bean != null){
				viewHolderChild.comapanyNameTv.setText(bean.companyName) ;
				// Each resource string is a format with one argument: the start place here, then
				// the loading time and the cooperation count below.
				viewHolderChild.loadUnloadTv.setText(String.format(context.getResources().getString(R.string.ship_fomat_free_palce), bean.startPlace)) ;
				viewHolderChild.loadTimeTv.setText(String.format(context.getResources().getString(R.string.ship_fomat_free_time), bean.loadingTime)) ;
				// The text is the contact_tel label, then the number, two spaces and the contact
				// person.
				viewHolderChild.contactTelTv.setText(new StringBuilder(context.getResources().getString(R.string.contact_tel)).append(bean.tel)
						.append("  ").append(bean.contacter).toString()) ;
				viewHolderChild.cooperationCountTv.setText(String.format(context.getResources().getString(R.string.cooperation_time), bean.cooperationCount)) ;

				// The listener captures this child's bean and is set again on each bind, so a
				// recycled row dials the number of the child it now shows.
				viewHolderChild.topLl.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Intent.ACTION_VIEW) ;
						// ACTION_VIEW with a tel: URI hands the number to whatever app handles
						// phone numbers.
						intent.setData(Uri.parse("tel:"+bean.tel)) ;
						context.startActivity(intent) ;
					}
				});
			}
		}
		else{
			// Placeholder row for a null or empty nested list: only the no-data text and the
			// bottom bar are shown.
			viewHolderChild.bottomRl.setVisibility(View.VISIBLE) ;
			viewHolderChild.topLl.setVisibility(View.GONE) ;
			viewHolderChild.dataNullTv.setVisibility(View.VISIBLE);
		}
		// This listener is set on every bind, whether or not the bar is visible. A tap only starts
		// ShipListActivity, with no extras.
		viewHolderChild.bottomRl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent moreShipIntent = new Intent(context, ShipListActivity.class) ;
				context.startActivity(moreShipIntent);
			}
		});
		return convertView;
	}

	class ViewHolderChild{
		private TextView comapanyNameTv ;
		private TextView loadUnloadTv ;
		private TextView loadTimeTv ;
		private TextView contactTelTv ;
		private TextView cooperationCountTv ;			//合作次数
		private RelativeLayout bottomRl ;				//向右的导航提示和加载更多
		private LinearLayout topLl ;					//显示联系人信息时的显示的layout
		private TextView dataNullTv ;					//当没有数据时，显示的textview
	}

	class ViewHolderGroup{
		private TextView comapanyNameTv ;
		private TextView goodsNameTv ;
		private TextView tonnageTv ;
		private TextView loadUnloadTv ;
		private TextView loadTimeTv ;
	}
	@Override
	public int getChildrenCount(int groupPosition) {

		// Nested conditional: no groups gives 0, a null or empty nested list gives 1 for the
		// placeholder row, and otherwise the list size is used, e.g. nested lists null, empty and
		// of size 4 → 1, 1, 4.
		return getGroupCount() == 0 ? 0 : 
			logisticsBeans.get(groupPosition).logisticsBeans != null ? 
					logisticsBeans.get(groupPosition).logisticsBeans.size() == 0 ? 1 : logisticsBeans.get(groupPosition).logisticsBeans.size() : 1;
	}



	@Override
	public Object getGroup(int groupPosition) {
		return logisticsBeans.get(groupPosition);
	}



	@Override
	public int getGroupCount() {
		return logisticsBeans.size();
	}



	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}



	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		ViewHolderGroup viewHolderGroup ;
		if(convertView==null){
			viewHolderGroup = new ViewHolderGroup() ;
			convertView = LayoutInflater.from(context).inflate(R.layout.my_goods_group, null) ;
			viewHolderGroup.comapanyNameTv = (TextView)convertView.findViewById(R.id.company_name) ;
			viewHolderGroup.goodsNameTv = (TextView)convertView.findViewById(R.id.goods_name) ;
			viewHolderGroup.tonnageTv = (TextView)convertView.findViewById(R.id.tonnage) ;
			viewHolderGroup.loadUnloadTv = (TextView)convertView.findViewById(R.id.load_unload) ;
			viewHolderGroup.loadTimeTv = (TextView)convertView.findViewById(R.id.load_time) ;
			convertView.setTag(viewHolderGroup);
		}
		else{
			viewHolderGroup = (ViewHolderGroup)convertView.getTag() ;
		}
		LogisticsBean bean = logisticsBeans.get(groupPosition) ;
		if(bean!=null){
			viewHolderGroup.comapanyNameTv.setText(bean.companyName) ;
			// Each group text is a label string from resources followed by the bean's field. Start
			// and end places are joined by a hyphen.
			viewHolderGroup.goodsNameTv.setText(new StringBuilder(context.getResources().getString(R.string.company_name_title)).append(bean.goodsName).toString()) ;
			viewHolderGroup.tonnageTv.setText(new StringBuilder(context.getResources().getString(R.string.company_tonnage_title)).append(bean.tonnage).toString()) ;
			viewHolderGroup.loadUnloadTv.setText(new StringBuilder(context.getResources().getString(R.string.company_start_end_title)).append(bean.startPlace).append("-").append(bean.endPlace).toString()) ;
			viewHolderGroup.loadTimeTv.setText(new StringBuilder(context.getResources().getString(R.string.company_load_time_title)).append(bean.loadingTime).toString()) ;
		}
		return convertView;
	}



	@Override
	public boolean hasStableIds() {
		// Ids are positions, so they do not follow items when the list changes.
		return false;
	}



	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children cannot be selected. Taps reach only the click listeners set on the contact
		// block and the bottom bar.
		return false;
	}
}
