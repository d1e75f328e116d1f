/*
 * Binds a list of CrewBean postings to rows of the my_recruit_item layout. Each row shows job and
 * traffic type, salary, shop name, ship type and date, plus a delete action. getView inflates a
 * row once, keeps its TextViews in a ViewHolder stored as the view's tag, and reuses them when the
 * list recycles the row. A click on a row's delete action passes that row's bean id to the
 * OnDeleteListioner registered through setmOnDeleteListioner; with none registered, the click does
 * nothing.
 */
package com.zenrorio.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenrorio.R;
import com.zenrorio.model.CrewBean;
import com.zenrorio.ui.view.delete.OnDeleteListioner;
import com.zenrorio.utils.StringUtils;

import java.util.List;

/**
 * 我发布的招工信息
 *
 */
public class MyRecruitAdapter extends BaseAdapter{
	
	private Context context;
	/**
	 * The constructor stores the caller's list reference, and getCount and getItem read it
	 * directly. After the caller changes the list, it must call notifyDataSetChanged so the rows
	 * match.
	 */
	private List<CrewBean> crewBeans;
	private boolean delete = false;
	
	private OnDeleteListioner mOnDeleteListioner;
	
	public MyRecruitAdapter(Context context, List<CrewBean> crewBeans) {
		super();
		this.context = context;
		this.crewBeans = crewBeans;
	}

	@Override
	public int getCount() {
		return crewBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return crewBeans.get(position);
	}

	/**
	 * The id is the row position, not the bean id, so it changes when items are inserted or
	 * removed ahead of it.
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
			convertView = LayoutInflater.from(context).inflate(R.layout.my_recruit_item,null);
			
			gvh.nameTv = (TextView) convertView.findViewById(R.id.recruit_name);
			
			gvh.salaryTv = (TextView) convertView.findViewById(R.id.recruit_salary);
			
			gvh.shopNameTv = (TextView) convertView.findViewById(R.id.company_name);
			gvh.shipTypeTv = (TextView) convertView.findViewById(R.id.ship_type);
			gvh.pubDateTv = (TextView) convertView.findViewById(R.id.recruit_date);
			gvh.delete_action = (TextView) convertView.findViewById(R.id.delete_action);
			convertView.setTag(gvh);
		} else {
			gvh = (ViewHolder) convertView.getTag();
		}
		final CrewBean bean = crewBeans.get(position);
		if(bean!=null){
			
			// The title joins job name and traffic type as name(type); for example, A and B give
			// "A(B)".
			gvh.nameTv.setText(bean.crewJobName+"("+bean.trafficType+")");
			
			// An empty money or the exact text "0" shows the salary_face string instead. Otherwise
			// "3000", for example, is shown as "3000元".
			if(!StringUtils.isEmpty(bean.money)&&!bean.money.equals("0")){
				gvh.salaryTv.setText(bean.money+"元");
			}else {
				gvh.salaryTv.setText(context.getResources().getString(R.string.salary_face));
			}
			
			if(StringUtils.isNotEmpty(bean.shopName)){
				gvh.shopNameTv.setText(bean.shopName);
			}else {
				gvh.shopNameTv.setText("未知");
			}
			gvh.shipTypeTv.setText(bean.shipType);
			gvh.pubDateTv.setText(bean.createDate);
			
		}
		// A new listener is attached on each bind so that a recycled row deletes the bean it now
		// shows, not the one it showed before. mOnDeleteListioner is read only when the click
		// happens, so a listener registered after binding still receives it.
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
		private TextView nameTv;
		
		private TextView salaryTv;
		
		private TextView shopNameTv;
		
		private TextView pubDateTv;
		
		private TextView shipTypeTv;
		
	    public TextView delete_action;

	}


	public void setmOnDeleteListioner(OnDeleteListioner mOnDeleteListioner) {
		this.mOnDeleteListioner = mOnDeleteListioner;
	}
	
	

}
