/*
 * Holds the app's shared constants. They are a server base address and the relative request paths
 * that join onto it, full query addresses on an external ship-tracking site, web-page paths that
 * expect ids appended, broadcast action names, paging size, data-dictionary group codes, server
 * error codes, and role and reply status values. Nothing here has state or behavior. Every field
 * is a compile-time constant copied into the code that reads it, so changing a value needs a
 * rebuild of every class that uses it.
 */
package com.zenrorio;

public class Constant {

	public static final String HTTPIP = "https://www.vessel-portal.example";
	/**
	 * Base for server calls with no trailing slash. The relative paths below each start with a
	 * slash, so they join it directly: HTTPURL + LOGINACTION gives the base followed by
	 * /Ship_Server/app/login/doLogin.
	 */
	public static final String HTTPURL = HTTPIP + "/Ship_Server/app";
	
	/**
	 * Full addresses, not relative to HTTPURL. Each ends with an open query parameter ("cnqp=",
	 * "shipid=" or "userid=") whose value the caller appends, so no separator is needed.
	 */
	public static final String QUERYSHIPCTION = "http://www.chinaports.com/shiptracker/newshipquery.do?method=search&isall=1&vession=0&cnqp=";
	public static final String SHIPSTRAJECTORYACTION = "http://www.chinaports.com/shiptracker/shipinit.do?method=shipTrail&zoomleavel=11&shipid=";
	public static final String SHIPSTATUEINFOACTION = "http://www.chinaports.com/shiptracker/shipinit.do?method=shipInfo&userid=";
	/**
	 * Relative request paths from here on carry no query string and start with a slash. They must
	 * keep that leading slash to join HTTPURL correctly.
	 */
	public static final String CHECK_VERSION_ACTION = "/version/info";
	public static final String COMPANYLIST_ACTION = "/freightInfo/getFreightInfoList";
	public static final String AD_ACTION = "/banner/showList";
	public static final String SHIP_DETAIL_ACTION = "/ship/getShipById";
	public static final String SHIP_LIST_ACTION = "/ship/getShipList";
	public static final String LOGINACTION = "/login/doLogin";
	public static final String LOGOUTACTION = "/login/doLogout";
	public static final String MY_SHIP_LIST_ACTION = "/ship/onwerShipList";
	public static final String MY_RECRUITMENT_LIST_ACTION = "/recruitment/ownerList";
	public static final String UPDATE_MY_SHIP_STATUE_ACTION = "/ship/updateFreeShip";
	public static final String ADD_SHIP_ACTION = "/ship/addShip";
	public static final String FEEDBACK_ACTION = "/feedBack/addInfo";
	public static final String MY_SUPPLY_GOODS_SHIP_ACTION = "/freightInfoShip/getFreightInfoShipList";//我的发布货源里面的我的船舶列表
	public static final String ADD_SUPPLY_INFORMATION_ACTION = "/freightInfo/addFreightInfo";//添加货源
	public static final String DELETE_SUPPLY_INFORMATION_ACTION = "/freightInfo/deleteFreightInfo";//删除货源
	public static final String PARTS_COLLECT_ACTION = "/shipParts/getShipPartsCollectionList";//配件收藏列表
	public static final String DELETE_PARTS_COLLECT_ACTION = "/shipParts/deleteShipPartsCollection";//删除配件收藏
	public static final String SHOP_COLLECT_ACTION = "/shipPartsCompany/getShipPartsCompanyCollectionList";//修船商收藏列表
	public static final String DELETE_SHOP_COLLECT_ACTION = "/shipPartsCompany/deleteShipPartsCompanyCollection";//删除修船商收藏
	public static final String SHIP_MONITOR_LIST_ACTION = "/shipMonitor/getShipMonitorList";//船舶监控
	public static final String LOGISTIC_COMPANY_ACTION = "/logisticsCompany/ownerLogisticsCompany";//物流公司信息
	public static final String ADD_LOGISTIC_COMPANY_ACTION = "/logisticsCompany/addLogisticsCompany";//添加物流公司信息
	public static final String EDIT_LOGISTIC_COMPANY_ACTION = "/logisticsCompany/updateLogisticsCompany";//修改物流公司信息
	public static final String MY_CARGO_SHIP_ACTION = "/freightInfoShip/ownerFreightInfoShipList";//我的船舶里面的我的货源船
	/**
	 * Despite the name's closeness to MY_CARGO_SHIP_ACTION, this targets the logisticsShip
	 * service, not freightInfoShip.
	 */
	public static final String MY_CARGO_SHIP_ACTION1 = "/logisticsShip/getLogisticsShipList";//我的合作船舶
	public static final String UPDATE_COOPERATION_TIME_ACTION = "/logisticsShip/updateLogisticsShip";//修改合作时间
	public static final String REGISTER_GETCODE_ACTION = "/regist/sendCode";//注册验证码
	public static final String FIND_PWD_GETCODE_ACTION = "/findpwd/sendCode";//找回密码验证码
	public static final String REGISTER_ACTION = "/regist/doRegist";//注册接口
	public static final String FIND_PWD_ACTION = "/findpwd/reset";//找回密码
	public static final String MODIFY_PWD_ACTION = "/user/updatePwd";//修改密码
	public static final String MODIFY_HEAD_ACTION = "/user/updatePhoto";//修改头像
	public static final String MODIFY_NAME_ACTION = "/user/updateName";//修改昵称
	public static final String RECRUITMENT_LIST_ACTION = "/recruitment/queryList";//招聘列表
	public static final String DATA_TYPE_ACTION = "/data/queryList";//数据字典grouptype
	public static final String ADD_RECRUITMENT_ACTION = "/recruitment/add";//添加招聘
	public static final String EDIT_RECRUITMENT_ACTION = "/recruitment/update";//修改招聘
	public static final String DELETE_RECRUITMENT_ACTION = "/recruitment/delete";//删除招聘
	public static final String RECRUIT_DETAIL_ACTION = "/recruitment/queryById";//招聘详情
	public static final String APPLICATION_LIST_ACTION = "/jobwanted/queryList";//求职列表
	public static final String MY_APPLICATION_ACTION = "/jobwanted/ownerList";//我的求职列表
	public static final String ADD_APPLICATION_ACTION = "/jobwanted/add";//添加求职信息
	public static final String EDIT_APPLICATION_ACTION = "/jobwanted/update";//编辑求职信息
	public static final String APPLICATION_DETAIL_ACTION = "/jobwanted/queryById";//求职详情
	public static final String LOGISTICS_LIST_ACTION = "/logisticsCompany/getLogisticsCompanyList";//物流列表
	/**
	 * The detail lookup goes through the freightInfo path by id, not through a logisticsCompany
	 * path.
	 */
	public static final String LOGISTICS_COMPNAY_DETAIL_ACTION = "/freightInfo/getFreightInfoById";//物流详情
	public static final String BASE_COMPNAY_LIST_ACTION = "/shopCompany/getShopCompanyList";//修船企业列表
	public static final String ADD_SHIP_ANCHORED_ACTION = "/shopShip/addShopShip";//添加挂靠船
	public static final String DELETE_SHIP_ACTION = "/ship/deleteShip";//删除船舶
	public static final String EDIT_SHIP_ACTION = "/ship/updateShip";//编辑船舶
	public static final String MY_SHIP_ANCHORED_ACTION = "/shopShip/getShopShipList";//我的挂靠船列表
	public static final String BASE_COMPNAY_DETAIL_ACTION = "/shopCompany/getShopCompanyById";//修船企业详情
	public static final String CHECK_VIEW_MONITOR_ACTION = "/authority/checkViewMonitor";//查看当前用户是否拥有该船舶的监控权限
	public static final String APPLY_INSTALL_CAMERA_ACTION = "/applyMonitor/addApplyMonitor";//申请安装摄像头
	public static final String CHECK_SHIPNAME_ACTION = "/ship/getShipByName";//校验船名
	public static final String MSG_LIST_ACTION = "/pushMsg/queryOwnerList";//消息列表
	public static final String APPLY_VIEW_MONITOR_ACTION = "/pushMsg/applyViewMonitor";//申请查看摄像头
	public static final String REPLY_MSG_ACTION = "/pushMsg/replyViewMonitor";//回复船主查看摄像头的申请
	public static final String DELETE_MSG_ACTION = "/pushMsg/delete";//删除信息
	public static final String CHECK_SHIPPHONE_ACTION = "/ship/getIsExistTel";//校验电话是否已存在
	public static final String ADD_BASE_COMPANYTION_ACTION = "/shopCompany/addShopCompany";//添加 我的企业
	public static final String NOTIF_MSG_ACTION = "/pushMsg/noticeById";//消息通知
	public static final String SEND_SHIP_ANCHORED_MSG_ACTION = "/pushMsg/affiliatedSend";//通知挂靠
	public static final String BASE_COMPANYTION_ACTION = "/shopCompany/ownerShopCompany";//我的企业
	public static final String EDIT_BASE_COMPANYTION_ACTION = "/shopCompany/updateShopCompany";//修改 我的企业
	public static final String BIND_REGISTERIDACTION = "/user/updateJpush";
	/**
	 * An int, so it never equals the String error code "1001" below even though the digits match.
	 */
	public static final int LOCATIONID = 1001;

	/**
	 * Web-page paths that end with "userId=", so the caller appends the user id last. The app key
	 * and "deviceSystem=android" are fixed into the text at compile time. APPKEY is declared
	 * further down, but it is a compile-time constant, so it is folded in here rather than read as
	 * null during class initialization.
	 */
	public static final String SHIP_FITTINGS = "/ship_wap/ship_parts.html?appKey="+ Constant.APPKEY+"&deviceSystem=android&userId=";
	public static final String WATER_LEVEL = "/ship_wap/ship_water_level.html?appKey="+ Constant.APPKEY+"&deviceSystem=android&userId=";
	public static final String SHIP_ASSISTANT = "/ship_wap/ship_assistant.html?appKey="+ Constant.APPKEY+"&deviceSystem=android&userId=";
	public static final String WATER_LIFE = "/ship_wap/ship_water_life.html?appKey="+ Constant.APPKEY+"&deviceSystem=android&userId=";
	public static final String WEATHER_FORCAST = "/ship_wap/ship_water_weather.html?appKey="+ Constant.APPKEY+"&deviceSystem=android&userId=";
	public static final String WATER_REGIME = "/ship_wap/ship_water_trend.html?appKey="+ Constant.APPKEY+"&deviceSystem=android&userId=";
	public static final String REPAIRMAINTENANCE = "/ship_wap/ship_repair.html?appKey="+ Constant.APPKEY+"&deviceSystem=android&userId=";

	/**
	 * Detail pages come in two halves: part 1 ends with the item id parameter, and part 2 starts
	 * with "&" and ends with "userId=". The full path is DETAIL1 + id + DETAIL2 + userId; with id
	 * 42 it begins "/ship_wap/ship_parts_detail.html?partsId=42&appKey=". These halves fix
	 * "deviceSystem=iOS" rather than android.
	 */
	public static final String PART_COLLECT_DETAIL1 = "/ship_wap/ship_parts_detail.html?partsId=";//配件收藏
	public static final String PART_COLLECT_DETAIL2 = "&appKey="+Constant.APPKEY+"&deviceSystem=iOS&userId=";
	public static final String SHOP_COLLECT_DETAIL1 = "/ship_wap/ship_repair_detail.html?companyId=";//修船商收藏
	public static final String SHOP_COLLECT_DETAIL2 = "&appKey="+Constant.APPKEY+"&deviceSystem=iOS&userId=";
	public static final String PART_SHOP_COLLECT_DETAIL1 = "/ship_wap/ship_parts_shop.html?partsCompanyId=";//配件商收藏
	public static final String PART_SHOP_COLLECT_DETAIL2 = "&appKey="+Constant.APPKEY+"&deviceSystem=iOS&userId=";
	
	/**
	 * Intent action strings; a broadcast sender and its receiver must use exactly the same text
	 * for delivery to match.
	 */
	public static final String ACTION = "com.zenrorio.SENDBROADCAST";
	public static final String MESSAGE_RECEIVED_ACTION = "com.zenrorio.ui.activity.MESSAGE_RECEIVED_ACTION";
	
	/**
	 * Fixed page size of 20 for any paged request that reads it from here.
	 */
	public static final int PAGESIZE = 20;
	/**接口请求使用的appkey**/
    public static final String APPKEY = "YOUR_APP_KEY";
    
    /**
     * Data-dictionary group codes run 101 to 108 with 105 left undefined. Each must match the
     * group type the server expects.
     */
    public static final int SHIP_TYPE = 101;//船舶类型
    public static final int TONNAGE_TYPE = 102;//载重吨位
    public static final int FREE_PLACE = 103;//空闲位置
    public static final int CREW_LEVEL = 104;//船员等级
    public static final int JOB_NAME = 106;//岗位名称
    public static final int CREW_TYPE = 107;
    public static final int TRANSPORT_TYPE = 108;
    
    /**
     * Server error codes are Strings, so they must be compared with equals, not ==; a returned
     * "1204" matches ERRORCODE_1204.
     */
    public static final String ERRORCODE_1001 = "1001";//秘钥错误
    public static final String ERRORCODE_1002 = "1002";//验证码不正确
    public static final String ERRORCODE_1003 = "1003";//用户名或密码错误
    public static final String ERRORCODE_1004 = "1004";//账号尚未注册
    public static final String ERRORCODE_1201 = "1201";//服务器异常
    public static final String ERRORCODE_1202 = "1202";//用户名已经存在
    public static final String ERRORCODE_1203 = "1203";//手机号已经注册
    public static final String ERRORCODE_1204 = "1204";//用户登录信息过期
    public static final String ERRORCODE_1205 = "1205";//原始密码错误
    public static final String ERRORCODE_1206 = "1206";//手机号码不正确
    public static final String ERRORCODE_1207 = "1207";//邮箱不正确
    public static final String ERRORCODE_1208 = "1208";//请传入船舶到港时间
    public static final String ERRORCODE_1209 = "1209";//船舶到港时间不能小于当前时间
    public static final String ERRORCODE_1211 = "1211";//物流记录id不存在
    public static final String ERRORCODE_1212 = "1212";//请传入岗位
    public static final String ERRORCODE_1213 = "1213";//数据字典不存在
    public static final String ERRORCODE_1214 = "1214";//请传入求职要求或者信息
    public static final String ERRORCODE_1216 = "1216";//我的配件商企业已经存在
    public static final String ERRORCODE_1217 = "1217";//我的修船商企业已经存在
    
    /**
     * Key names shared by whatever writes and reads title, message and extras entries; a mismatch
     * in spelling silently yields no value.
     */
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
    /**
     * int request outcome flags, 0 and 1, kept apart from the String error codes above.
     */
    public static final int HTTP_SUCCESS = 0;//http 请求成功
	public static final int HTTP_FAILED = 1;//http 请求失败
	
	/**
	 * Source markers start at 1, so an int left at its default of 0 matches neither page.
	 */
	public static final int FROM_HOME = 1;//从首页跳转过来传值
	public static final int FROM_MY = 2;//从我的页面跳转过来传值
	
	/**
	 * Message type ids are Strings like the error codes and need equals to compare.
	 */
	public static final String MSG_TYPEID_1005 = "1005";//船主查看申请
	public static final String MSG_TYPEID_1006 = "1006";//申请回复
	
	/**
	 * Reply values start at 1, so 0 means neither agree nor disagree.
	 */
	public static final int REPLY_STATUE_AGREE = 1;//同意
	public static final int REPLY_STATUE_DISAGREE = 2;//不同意
	
	public static final int roundPix = 150;
	
	/**
	 * Names run role1 to role4 while the values run 0 to 3, so roleN holds N - 1; role3, for
	 * example, is 2.
	 */
	public static final int role1 = 0; //0游客身份，不存在船舶
	public static final int role2 = 1; //1接单者身份，存在船舶，是船主/接单者/船东
	public static final int role3 = 2; //2想建造服务作业者身份：1-配件商 2-航修站 3-修船公司 4-维修公司 5-机修公司 6-检修公司
	public static final int role4 = 3; //3承接建造服务作业者身份：1-物流货主 2-客运公司
}
