/*
 * Anchorage entry with an id, name, contact and phone, a boolean selection flag, and a list field
 * for the full set.
 */
package com.zenrorio.model;

import java.util.List;

public class ShipAnchoredBean extends BaseBean {

	private static final long serialVersionUID = 1L;
	public String id;
	//船锚地点
	public String shipName;
	//联系人姓名
	public String conatcter;
	//联系电话
	public String contectTel;
	//是否选中
	public boolean selelctStatue;

	//临时存储 所有船锚信息列表
	public List<ShipAnchoredBean> shipAnchoredBeans;
}
