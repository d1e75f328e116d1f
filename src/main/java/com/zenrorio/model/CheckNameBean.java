/*
 * Pairs a ship number with two int existence flags, each 0 or 1.
 */
package com.zenrorio.model;

public class CheckNameBean extends BaseBean {

	private static final long serialVersionUID = 1L;
	//bit 0：不存在；1：存在
	public int dbIsExist;
	public String shipNo;
	//bit 0：不存在；1：存在
	public int webIsExist;

}
