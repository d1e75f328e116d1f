/*
 * Callback that hands a loaded DataTypeBean to whoever implements it.
 */
package com.zenrorio.base.interf;

import com.zenrorio.model.DataTypeBean;

/**
 * 分类接口回调
 *
 */
public interface TypeInterface {

	public void loadData(DataTypeBean dataTypeBean);

}
