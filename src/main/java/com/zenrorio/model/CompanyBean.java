package com.zenrorio.model;

/**
 * 公司信息
 * */
public class CompanyBean extends BaseBean {

	private static final long serialVersionUID = 1L;
 
	/**
	 * Every field is a String, createTime included, so parse it before comparing or sorting.
	 */
	public String id;
	public String userId;
	//公司名称
	public String companyName;
	//公司地址
	public String address;
	//主营业务
	public String companyDesc;
	//联系人
	public String contacts;
	//电话
	public String tel;
	//公司logo
	public String logoImg;
	public String createTime;
	//网址
	public String webPath;
	//群号，指定聊天室
	public String chatNo;


}
