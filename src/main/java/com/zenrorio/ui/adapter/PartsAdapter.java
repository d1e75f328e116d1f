/*
 * Lists collected parts (CollectBean) in collect_parts_item rows with an icon, title, description
 * and delete action. The constructor sets up one BitmapUtils loader for the adapter. getView asks
 * that loader to put each row's icon, loaded from the bean's image address, into the row's
 * ImageView. Row views are cached in a ViewHolder tag and reused when the list recycles them. A
 * delete click passes the bean's collectionId, not the list position, to the OnDeleteListioner set
 * through setmOnDeleteListioner.
 */
package com.zenrorio.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrorio.R;
import com.zenrorio.model.CollectBean;
import com.zenrorio.ui.view.delete.OnDeleteListioner;
import com.zenrorio.utils.StringUtils;
import com.zenrorio.utils.bitmap.BitmapUtils;

import java.util.List;

/**
 * 收藏的配件
 *
 */
public class PartsAdapter extends BaseAdapter{
	
	private Context context;
	private List<CollectBean> collectBeans;
	/**
	 * One loader serves every row of this adapter, so its cache and placeholder settings apply to
	 * each icon it shows.
	 */
	private BitmapUtils bitmaputils;
	
	private OnDeleteListioner mOnDeleteListioner;
	

	public PartsAdapter(Context context, List<CollectBean> collectBeans) {
		super();
		this.context = context;
		this.collectBeans = collectBeans;
		bitmaputils = new BitmapUtils(context);
		// Icons are cached on disk but not kept in memory. parts_icon is shown both while a load
		// runs and when it fails.
		bitmaputils.configDiskCacheEnabled(true);
		bitmaputils.configMemoryCacheEnabled(false);
		bitmaputils.configDefaultLoadingImage(R.drawable.parts_icon);
		bitmaputils.configDefaultLoadFailedImage(R.drawable.parts_icon);
		// 全局设置默认显示的Bitmap配置
		bitmaputils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
	}

	@Override
	public int getCount() {
		return collectBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return collectBeans.get(position);
	}

	/**
	 * The position is used as the id; the collection entry is identified by collectionId instead.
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
			convertView = LayoutInflater.from(context).inflate(R.layout.collect_parts_item,null);
			gvh.delete_action = (TextView) convertView.findViewById(R.id.delete_action);
			gvh.imageIcon = (ImageView) convertView.findViewById(R.id.parts_icon);
			gvh.titleTv = (TextView) convertView.findViewById(R.id.parts_name);
			gvh.contentTv = (TextView) convertView.findViewById(R.id.parts_info);
			convertView.setTag(gvh);
		} else {
			gvh = (ViewHolder) convertView.getTag();
		}
		final CollectBean bean = collectBeans.get(position);
		if(bean!=null){
			gvh.titleTv.setText(bean.title);
			gvh.contentTv.setText(bean.content);
			// A load starts only when the bean has a non-empty image address. Without one, display
			// with no address drops a recycled row's earlier load and shows parts_icon.
			if(StringUtils.isNotEmpty(bean.imageIcon)){
				bitmaputils.display(gvh.imageIcon, bean.imageIcon);
			}else{
				bitmaputils.display(gvh.imageIcon, null);
			}
		}
		// The listener is rebuilt on each bind so that the captured bean follows the row through
		// recycling. The listener field is read only when clicked.
		View.OnClickListener mOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mOnDeleteListioner != null){
					mOnDeleteListioner.onDelete(bean.collectionId);
				}
			}
		};
		gvh.delete_action.setOnClickListener(mOnClickListener);
		return convertView;
	}
	
	
	class ViewHolder{
		private ImageView imageIcon;
		
		private TextView titleTv;
		
		private TextView contentTv;

	    private TextView delete_action;
	}


	public OnDeleteListioner getmOnDeleteListioner() {
		return mOnDeleteListioner;
	}


	public void setmOnDeleteListioner(OnDeleteListioner mOnDeleteListioner) {
		this.mOnDeleteListioner = mOnDeleteListioner;
	}

}
