package com.zenrorio.model;

import java.util.List;

// 船基本信息
public class ShipInfo extends BaseBean {

	private static final long serialVersionUID = 1L;

	public String shipMmsi;
	public String shipName;
	public String shipId;
	public String shipType;
	// 货运id
	public String transportTypeId;
	// 货运方式
	public String transportType;
	// 吨位
	public String tonnage;
	// 船舶类id
	public String shipTypeId;
	// 船舶编码
	public String shipIdNumb;
	// 船台
	public String freePalce;
	// 起运地
	public String start;
	// 目的地
	public String end;
	/**
	 * Dimensions, speed, heading and coordinates are all Strings here, so convert them before any
	 * arithmetic or map use.
	 */
	public String shipLong;
	// 船速
	public String shipSpeed;
	public String shipHeight;
	public String shipWidth;
	// 呼号
	public String shipCallSign;
	public String shipHeading;
	// IMMO号
	public String immo;
	// 登录用户id
	public String shipUserId;
	// 船舶登记号
	public String shipRegisterNumb;
	// 上传时间
	public String shipUploadTime;

	// 纬度
	public String shipLat;
	// 经度
	public String shipLng;
	
	//聊天号码
	public String chatNumb;
	//联系人
	public String contacter;
	//联系电话
	public String contactTel;
	//合作次数
	public int cooperationCount;

	// 空闲日期
	public String freeTime;
	// 空闲状态 1空闲，2有货
	public String freeStatue;
	/**
	 * This is separate from freeStatue above, which uses 1 for free and 2 for carrying cargo.
	 */
	public String shipStatue;
	// 所属公司
	public String baseCompany;

	// 轨迹跟踪集合
	public List<ShipInfo> ships;

}
