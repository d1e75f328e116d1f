/*
 * Plain data holder for an ad image entry, with an action field and a list field for further
 * AdBean entries.
 */
package com.zenrorio.model;

import java.util.List;

public class AdBean extends BaseBean {

	private static final long serialVersionUID = 1L;
	//广告图
	public String createDate;
	public String id;
	public String imgUrl;
	public String sort;
	public String title;
	public String url;
	public String locationId;
	public String typeId;
	// 热点
	public String action;
	
	public List<AdBean> picBeans;

}
