/*
 * Displays CrewBean recruitment posts in read-only recruit_item rows: job and traffic type,
 * salary, shop name, ship type and posting date. Each field is formatted the same way as in
 * MyRecruitAdapter, but the rows have no delete action. The LayoutInflater is obtained once in the
 * constructor and reused for every new row. Each row's TextViews are cached in a ViewHolder stored
 * as its tag.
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
import com.zenrorio.utils.StringUtils;

import java.util.List;

/**
 * 船员招工适配器
 * 
 *
 */
public class RecruitAdapter extends BaseAdapter {

	private Context context;
	private List<CrewBean> crewBeans;
	/**
	 * Created once from the context so that getView does not look it up for each inflated row.
	 */
	private LayoutInflater inflater;

	public RecruitAdapter(Context context, List<CrewBean> crewBeans) {
		super();
		this.context = context;
		this.crewBeans = crewBeans;
		this.inflater = LayoutInflater.from(context);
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
	 * The id is the position, so it changes when posts are added or removed before the row.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vierHolder;
		if (convertView == null) {
			vierHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.recruit_item, null);

			vierHolder.nameTv = (TextView) convertView.findViewById(R.id.recruit_name);

			vierHolder.salaryTv = (TextView) convertView.findViewById(R.id.recruit_salary);

			vierHolder.shopNameTv = (TextView) convertView.findViewById(R.id.company_name);
			vierHolder.shipTypeTv = (TextView) convertView.findViewById(R.id.ship_type);
			vierHolder.pubDateTv = (TextView) convertView.findViewById(R.id.recruit_date);
			convertView.setTag(vierHolder);
		} else {
			vierHolder = (ViewHolder) convertView.getTag();
		}
		CrewBean bean = crewBeans.get(position);
		if (bean != null) {

			vierHolder.nameTv.setText(bean.crewJobName + "(" + bean.trafficType + ")");

			// Only an empty money or the exact text "0" counts as no salary and shows salary_face.
			// For example, "2500" is shown as "2500元".
			if (!StringUtils.isEmpty(bean.money) && !bean.money.equals("0")) {
				vierHolder.salaryTv.setText(bean.money + "元");
			} else {
				vierHolder.salaryTv.setText(context.getResources().getString(R.string.salary_face));
			}

			// A missing shop name is filled with 未知, so a recycled row never keeps the previous
			// post's shop name.
			if (StringUtils.isNotEmpty(bean.shopName)) {
				vierHolder.shopNameTv.setText(bean.shopName);
			} else {
				vierHolder.shopNameTv.setText("未知");
			}
			vierHolder.shipTypeTv.setText(bean.shipType);
			vierHolder.pubDateTv.setText(bean.createDate);

		}
		return convertView;
	}

	class ViewHolder {
		private TextView nameTv;

		private TextView salaryTv;

		private TextView shopNameTv;

		private TextView pubDateTv;

		private TextView shipTypeTv;

	}
}
