/*
 * Vehicle entry with private fields behind getters and setters; channel names are kept as one
 * comma-separated string and read back one index at a time by getChannelName.
 */
package com.zenrorio.model;

public class VehicleInfo {

	
	private String vehiName;
	private String videoDevIdno;
	/**
	 * 通道数
	 */
	private int chnCount;
	/**
	 * 通道名称，以逗号分隔
	 */
	private String channelName;

	/**
	 * 车辆ID
	 */
	private String vehiIDNO;

	public int getChnCount() {
		return chnCount;
	}

	public void setChnCount(int chnCount) {
		this.chnCount = chnCount;
	}

	public String getVehiName() {
		return vehiName;
	}

	public void setVehiName(String vehiName) {
		this.vehiName = vehiName;
	}

	public String getVideoDevIdno() {
		return videoDevIdno;
	}

	public void setVideoDevIdno(String videoDevIdno) {
		this.videoDevIdno = videoDevIdno;
	}

	/**
	 * Splits the stored names on each call and returns the i-th one, or "CH" + (i + 1) when no
	 * names are set or i is past the end; e.g. "Front,Rear" with i = 2 gives "CH3".
	 */
	public String getChannelName(int i) {
		if (channelName == null) {
			return "CH" + (i + 1);
		} else {
			String[] chns = channelName.split(",");
			if (i < chns.length) {
				return chns[i];
			} else {
				return "CH" + (i + 1);
			}
		}
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public String getVehiIDNO() {
		return vehiIDNO;
	}

	public void setVehiIDNO(String vehiIDNO) {
		this.vehiIDNO = vehiIDNO;
	}
	
}
