/*
 * Binds a list of CrewBean applicants to list rows, reusing each inflated row through a ViewHolder
 * stored as the row's tag. The constructor configures one BitmapUtils instance with disk caching
 * on, memory caching off, a default head image and RGB_565 decoding. getView then asks that
 * instance to load each applicant's photo, and the callback rounds the corners of a loaded bitmap
 * before showing it. All texts are set again on every call, so a recycled row shows the current
 * applicant, unless the bean at that position is null.
 */
package com.zenrorio.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrorio.R;
import com.zenrorio.model.CrewBean;
import com.zenrorio.utils.BitMapUtil;
import com.zenrorio.utils.StringUtils;
import com.zenrorio.utils.bitmap.BitmapDisplayConfig;
import com.zenrorio.utils.bitmap.BitmapUtils;
import com.zenrorio.utils.bitmap.callback.BitmapLoadCallBack;
import com.zenrorio.utils.bitmap.callback.BitmapLoadFrom;

import java.util.List;

public class ApplicationAdapter extends BaseAdapter {

	private Context context ;
	private List<CrewBean> crewBeans ;
	private LayoutInflater inflater ;
	/**
	 * Shared by every row and configured only once in the constructor, so all photo loads go
	 * through the same disk cache and defaults.
	 */
	private BitmapUtils bitmaputils ;

	/**
	 * 申请列表adapter
	 */
	public ApplicationAdapter(Context context, List<CrewBean> crewBeans) {
		super();
		this.context = context;
		this.crewBeans = crewBeans;
		inflater = LayoutInflater.from(context) ;
		bitmaputils = new BitmapUtils(context);
		//启用磁盘缓存
		bitmaputils.configDiskCacheEnabled(true);
		//禁用内存缓存
		bitmaputils.configMemoryCacheEnabled(false);
		//设置默认加载的图片
		bitmaputils.configDefaultLoadingImage(R.drawable.applcation_defaut_head);
		// The same drawable serves as the loading image and as the failure image.
		bitmaputils.configDefaultLoadFailedImage(R.drawable.applcation_defaut_head);
		//设置默认的图片编码色彩
		bitmaputils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
	}

	@Override
	public int getCount() {
		// The list is held by reference, so it must not be null.
		return crewBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return crewBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder vierHolder ;
		// With no row to recycle, a new row is inflated and its child views are looked up once and
		// kept in the holder.
		if(convertView == null){
			vierHolder = new ViewHolder() ;
			convertView = inflater.inflate(R.layout.application_item, null) ;
			vierHolder.headIconIv = (ImageView)convertView.findViewById(R.id.job_hunter_head) ;
			vierHolder.nameTv = (TextView)convertView.findViewById(R.id.job_hunter_name) ;
			vierHolder.salaryTv = (TextView)convertView.findViewById(R.id.salary) ;
			vierHolder.jobNameTv = (TextView)convertView.findViewById(R.id.job_hunter_position) ;
			vierHolder.pubDateTv = (TextView)convertView.findViewById(R.id.recruit_date) ;
			convertView.setTag(vierHolder);
		}
		else{
			vierHolder = (ViewHolder)convertView.getTag() ;
		}

		CrewBean bean = crewBeans.get(position) ;
		
		if(bean!=null){

			// The callback replaces the default display: a loaded bitmap is passed through
			// BitMapUtil.toRoundCorner with 10 before being set, and on failure the drawable
			// handed to the callback is shown unchanged.
			bitmaputils.display(vierHolder.headIconIv, bean.photo, new BitmapLoadCallBack<View>() {

				@Override
				public void onLoadCompleted(View container, String uri, Bitmap bitmap,
						BitmapDisplayConfig config, BitmapLoadFrom from) {
					((ImageView)container).setImageBitmap(BitMapUtil.toRoundCorner(bitmap, 10));
				}

				@Override
				public void onLoadFailed(View container, String uri, Drawable drawable) {
					((ImageView)container).setImageDrawable(drawable);
				}
			});
			if(StringUtils.isNotEmpty(bean.crewType)){
				// The name shows the crew type in parentheses, e.g. name "A", type "B" → "A(B)".
				// A null name shows as "null".
				vierHolder.nameTv.setText(bean.name + "(" + bean.crewType + ")") ;
			}
			else{
				// Without a crew type, the fixed suffix (未填) is appended instead, e.g. name "A" →
				// "A(未填)".
				vierHolder.nameTv.setText(bean.name + "(未填)") ;
			}
			// A null, empty or "0" money value shows the salary_face string. Any other value gets
			// the 元 suffix, e.g. "5000" → "5000元".
			if(StringUtils.isEmpty(bean.money) || bean.money.equals("0")){
				vierHolder.salaryTv.setText(context.getResources().getString(R.string.salary_face));
			}
			else{
				vierHolder.salaryTv.setText(bean.money + "元") ;
			}
			// With a ship type, the job name and ship type are joined by a dot, e.g. job "A", type
			// "B" → "A.B". Otherwise only the job name is shown.
			if(StringUtils.isNotEmpty(bean.shipType)){
				vierHolder.jobNameTv.setText(bean.crewJobName + "." + bean.shipType) ;
			}
			else{
				vierHolder.jobNameTv.setText(bean.crewJobName);
			}
			vierHolder.pubDateTv.setText(bean.createDate) ;
		}
		// A null bean skips all binding, so a recycled row keeps the texts of the applicant it
		// last showed.
		return convertView;
	}
	class ViewHolder{
		private ImageView headIconIv ;
		private TextView nameTv ;
		private TextView salaryTv ;
		private TextView jobNameTv ;
		private TextView pubDateTv ;
	}
}
