package com.zenrorio.model;

import java.util.List;

/**
 * 求职意向
 * */
public class CrewBean extends BaseBean {

	private static final long serialVersionUID = 1L;
	public String id;
	public String userId;
	// 店名
	public String shopName;
	// 姓名
	public String name;
	// 电话
	public String tel;
	// 身份证号
	public String idNo;
	// 船类id
	public int crewTypeId;
	// 船类名称
	public String crewType;
	// 所属单位
	public String belong;
	// 级别id
	public int crewLevelId;
	// 级别名称
	public String crewLevel;
	// 工作岗位id
	public int jobNameId;
	// 工作岗位名称
	public String crewJobName;
	// 当前船
	public String shipName;
	// 埠口（归属）
	public String trafficType;
	// 载重
	public String tonnage;
	// 船照片
	public String photo;
	// 期望工资
	public String money;
	// 工作时间
	public String workTime;
	// 工作描述
	public String workDesc;
	public String createDate;
	public String baseCompany;
	public String shipType;
	
	/**
	 * Each category has an int id and a separate name field, and nothing here keeps the two in
	 * step. The list holds further beans of the same type.
	 */
	public List<CrewBean> crewBeans;
	
	// 货运类型id
	public int transportId;
	// 船舶类id
	public int shipTypeId;
}
