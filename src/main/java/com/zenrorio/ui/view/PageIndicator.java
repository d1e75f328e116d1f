package com.zenrorio.ui.view;

import android.support.v4.view.ViewPager;

/**
 * Extends OnPageChangeListener so the indicator can follow page changes; the separate setter still
 * lets callers receive those events.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener{
	
	// 此方法用于将指示器与 ViewPager 相绑
	void setViewPager(ViewPager view);
	
	// 同样是将指示器与 ViewPager 相绑，不同的是增加了一个参数（initialPosition），指定初始位置
	void setViewPager(ViewPager view, int initlaPosition);
	
	// 指定当前指示器所指示当前页面位置
	void setCurrentItem(int item);
	
	//指定 ViewPager 翻页时候的监听器
	void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
	
	//当指示器所对应的 Viewpager 的内容变化时调用此函数，通知指示器重绘
	void notifyDataSetChanged();

}
