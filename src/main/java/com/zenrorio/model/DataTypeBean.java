/*
 * Key name and int id pair, with a list field for further pairs.
 */
package com.zenrorio.model;

import java.util.List;

public class DataTypeBean extends BaseBean {

	private static final long serialVersionUID = 1L;
	public String keyName;
	public int keyId;
	// 临时存储
	public List<DataTypeBean> dataTypeBeans;

}
