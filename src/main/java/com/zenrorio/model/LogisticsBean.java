package com.zenrorio.model;

import java.util.List;

/**
 * 物流信息
 * */
public class LogisticsBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	/**
	 * Every field except cooperationCount is a String, tonnage and loadingTime included, so
	 * numeric or date use needs parsing first.
	 */
	public String id;
	
	/**
	 * 公司名称
	 */
	public String companyName;
	/**
	 * 公司地址
	 */
	public String address;
	/**
	 * 公司信息
	 */
	public String companyInfo;
	/** 
	 * 起运地
	 */
	public String startPlace;
	/**
	 * 装货时间
	 */
	public String loadingTime;
	/** 
	 * 填写电话
	 */
	public String tel;
	/**
	 * 填写联系人
	 */
	public String contacter;
	/**
	 * 公司LogoUrl
	 */
	public String logoImageUrl;
	/**
	 * 货物名称
	 */
	public String goodsName;
	/**
	 * 目的地
	 */
	public String endPlace;
	/**
	 * 合作次数
	 */
	public int cooperationCount;
	/**
	 * 公司网址
	 */
	public String netAddress;
	/**
	 * 吨位
	 */
	public String tonnage;
	
	//公司id
	public String companyId;
	//聊天号码
	public String chatNumb;
	// 临时存储
	public List<LogisticsBean> logisticsBeans;
}
