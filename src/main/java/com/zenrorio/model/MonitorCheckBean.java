/*
 * Pairs a ShipInfo record with a time string.
 */
package com.zenrorio.model;

public class MonitorCheckBean extends BaseBean {

	private static final long serialVersionUID = 1L;
	public ShipInfo shipInfo;
	public String time;

}
