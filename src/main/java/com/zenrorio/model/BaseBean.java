/*
 * Holds the fields that server results share: a result code that starts at 0, an error code, the
 * returned data as a string, and a total count. Plain getters and setters let callers fill and
 * read the fields, and Serializable lets instances be passed as serialized objects.
 */
package com.zenrorio.model;

import java.io.Serializable;

/**
 * 所有返回结果的基类
 */
public class BaseBean implements Serializable {

	/**
	 * The serial version is fixed here, so it is not computed from the class's shape.
	 */
	private static final long serialVersionUID = 1L;

	// 结果码 0:成功
	private int resultCode = 0;
	// 错误码
	private String errorCode;
	// 返回数据
	private String resData;
	// 总条数
	private int totalNum;

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getResData() {
		return resData;
	}

	public void setResData(String resData) {
		this.resData = resData;
	}

	public int getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}
}
