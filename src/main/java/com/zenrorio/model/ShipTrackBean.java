/*
 * One track point: a date string with double latitude and longitude, plus a list field for one
 * ship's points.
 */
package com.zenrorio.model;

import java.util.List;

public class ShipTrackBean extends BaseBean {

	private static final long serialVersionUID = 1L;
	public String date;
	public double lat;
	public double lng;
	
	//临时存放单船体轨迹
	public List<ShipTrackBean> shipTrackBeans;


}
