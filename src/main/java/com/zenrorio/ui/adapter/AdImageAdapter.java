/*
 * Each position becomes an ImageView sized to fill its Gallery cell, with its picture loaded by
 * BitmapUtils from the bean's imgUrl. A recycled ImageView is reused and simply given the new URL.
 */
package com.zenrorio.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.zenrorio.model.AdBean;
import com.zenrorio.utils.bitmap.BitmapUtils;

import java.util.List;

/**
 * Banner images for the home page gallery. Like LogisticsAdapter it loops: a non-empty list
 * reports Integer.MAX_VALUE rows and every position is taken modulo the list size.
 */
public class AdImageAdapter extends BaseAdapter {

	private Context context;
	private List<AdBean> list;
	private BitmapUtils bitmapUtils;

	public AdImageAdapter(Context context, List<AdBean> list) {
		super();
		this.context = context;
		this.list = list;
		bitmapUtils = new BitmapUtils(context);
	}

	@Override
	public int getCount() {
		// A null or empty list reports 0. The gallery then never asks for a position, so the
		// modulo below never divides by zero.
		return (list == null || list.size() == 0) ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// Example: with 3 ads, position 7 gives 7 % 3 = 1, which is the second ad.
		return list.get(position % list.size());
	}

	@Override
	public long getItemId(int position) {
		return position % list.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			imageView = new ImageView(context);
			// FIT_XY stretches the image to the cell on both axes, without keeping its aspect
			// ratio.
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			convertView = imageView;
		} else {
			imageView = (ImageView) convertView;
		}
		AdBean bean = list.get(position % list.size());
		if (bean != null) {
			// A null bean skips display, so a recycled view keeps the picture it showed before.
			bitmapUtils.display(imageView, bean.imgUrl);
		}
		return convertView;
	}

}
