/*
 * Monitoring device record with id, device number and IP string, plus a list of such records.
 */
package com.zenrorio.model;

import java.util.List;

public class ShipMonitorBean extends BaseBean {

	private static final long serialVersionUID = 1L;
	public String id;
	public String deviceNo;
	public String ip;
	
	public List<ShipMonitorBean> shipMonitorBeans;

}
