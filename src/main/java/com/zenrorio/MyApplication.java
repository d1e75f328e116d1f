/*
 * Application subclass that starts the Baidu map SDK and JPush when created and acts as a
 * process-wide holder of shared helpers and state. Each helper getter is synchronized, builds its
 * object on the first call with this application as context, and returns that same object
 * afterwards; only the version helper is also built up front in onCreate. Static fields keep the
 * current user, city, new-message flag and other-login flag for any code to read or set. A plain
 * list of vehicle records can be added to and searched by id number.
 */
package com.zenrorio;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.zenrorio.base.SharePreferenceGuideStatueUtil;
import com.zenrorio.base.SharePreferenceRegisterIdUtil;
import com.zenrorio.base.SharePreferenceSearchHistoryUtil;
import com.zenrorio.model.UserBean;
import com.zenrorio.model.VehicleInfo;
import com.zenrorio.utils.db.CrewLevelUtils;
import com.zenrorio.utils.db.CrewTypeUtils;
import com.zenrorio.utils.db.FreePalceUtils;
import com.zenrorio.utils.db.JobNameUtils;
import com.zenrorio.utils.db.ShipTypeUtils;
import com.zenrorio.utils.db.TonnageTypeUtils;
import com.zenrorio.utils.db.TranportTypeUtils;
import com.zenrorio.utils.db.UserDbUtils;
import com.zenrorio.utils.db.VersionDbUtils;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {
	
	/**
	 * File name keys, each handed to one preference helper when that helper is first built.
	 */
	protected static final String GUIDE_STATUE_FILE_NAME_KEY = "guide_statue";
	protected static final String SEARCH_FILE_NAME_KEY = "search_history";
	protected static final String REGISTER_ID_FILE_NAME_KEY = "register_id";
	private SharePreferenceGuideStatueUtil guideUtils;
	private SharePreferenceSearchHistoryUtil searchHistoryUtils;
	private SharePreferenceRegisterIdUtil registerIdUtils;
	private ShipTypeUtils shipTypeUtils;
	private TranportTypeUtils transportTypeUtils;
	private FreePalceUtils freepalceUtils;
	private TonnageTypeUtils tonnageUtils;
	private CrewLevelUtils crewLevelUtils;
	private CrewTypeUtils crewTypeUtils;
	private JobNameUtils jobNameUtils;
	private VersionDbUtils vertionDbUtils;
	private UserDbUtils userDbUtils;
	/**
	 * Static state shared by the whole process; this class never saves it, so it lasts only as
	 * long as the process.
	 */
	public static UserBean userBean;
	public static String guideAnimationCode = "1";
	public static String curCity = "南京市";
	public static boolean isHasNewMsg = false;
	/**
	 * Set by the constructor and again in onCreate, and read by getIns.
	 */
	private static MyApplication ins;
	public static boolean isOtherLogin = false;

	public MyApplication() {
		ins = this;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Both SDKs start here before any helper is built; the map SDK gets the application
		// context.
		SDKInitializer.initialize(getApplicationContext());
		JPushInterface.init(this);
		// Reassigned so that ins points at the instance the system started, whatever getIns did
		// earlier.
		ins = this;
		initData();
	}

	private void initData() {
		// Built up front, yet getVersionDbUtil still checks for null, so that getter also works if
		// called before onCreate.
		vertionDbUtils = new VersionDbUtils(this);
	}
	
	public static MyApplication getIns(){
		// Returns the stored instance; only when none exists does it construct one, whose
		// constructor then stores itself in ins.
		if (ins == null){
			ins = new MyApplication();
		}
		return ins;
	}
	
	/**
	 * 获取引导动画页面的状态的SharePreference
	 * 
	 * @return
	 */
	public synchronized SharePreferenceGuideStatueUtil getGuideStatueUtil() {
		// Built on the first call and reused afterwards; synchronized on this instance so two
		// threads cannot each build one. The getters below follow the same pattern.
		if (guideUtils == null) {
			guideUtils = new SharePreferenceGuideStatueUtil(this, GUIDE_STATUE_FILE_NAME_KEY);
		}
		return guideUtils;
	}
	
	/**
	 * 获取存储搜索记录的SharePreference
	 * 
	 * @return
	 */
	public synchronized SharePreferenceSearchHistoryUtil getSearchHistoryUtil() {
		if (searchHistoryUtils == null) {
			searchHistoryUtils = new SharePreferenceSearchHistoryUtil(this, SEARCH_FILE_NAME_KEY);
		}
		return searchHistoryUtils;
	}
	
	/**
	 * 获取存储极光推送regisid的SharePreference
	 * 
	 * @return
	 */
	public synchronized SharePreferenceRegisterIdUtil getRegisterIdUtil() {
		if (registerIdUtils == null) {
			registerIdUtils = new SharePreferenceRegisterIdUtil(this, REGISTER_ID_FILE_NAME_KEY);
		}
		return registerIdUtils;
	}
	
	/**
	 * 获取本地存储的船舶类型json串的SharePreference
	 * 
	 * @return
	 */
	public synchronized ShipTypeUtils getShipTypeUtil() {
		if (shipTypeUtils == null) {
			shipTypeUtils = new ShipTypeUtils(this);
		}
		return shipTypeUtils;
	}
	
	/**
	 * 获取本地存储的运输类型json串的SharePreference
	 * 
	 * @return
	 */
	public synchronized TranportTypeUtils getTranportTypeUtil() {
		if (transportTypeUtils == null) {
			transportTypeUtils = new TranportTypeUtils(this);
		}
		return transportTypeUtils;
	}
	
	/**
	 * 获取本地存储的空闲位置json串的SharePreference
	 * 
	 * @return
	 */
	public synchronized FreePalceUtils getFreePalceUtil() {
		if (freepalceUtils == null) {
			freepalceUtils = new FreePalceUtils(this);
		}
		return freepalceUtils;
	}
	
	/**
	 * 获取本地存储的载重吨位json串的SharePreference
	 * 
	 * @return
	 */
	public synchronized TonnageTypeUtils getTonnageTypeUtil() {
		if (tonnageUtils == null) {
			tonnageUtils = new TonnageTypeUtils(this);
		}
		return tonnageUtils;
	}
	
	
	/**
	 * 获取本地存储的船员类型json串的CrewTypeUtils
	 * 
	 * @return
	 */
	public synchronized CrewTypeUtils getCrewTypeUtils() {
		if (crewTypeUtils == null) {
			crewTypeUtils = new CrewTypeUtils(this);
		}
		return crewTypeUtils;
	}
	
	/**
	 * 获取本地存储的船员等级json串的CrewLevelUtils
	 * 
	 * @return
	 */
	public synchronized CrewLevelUtils getCrewLevelUtils() {
		if (crewLevelUtils == null) {
			crewLevelUtils = new CrewLevelUtils(this);
		}
		return crewLevelUtils;
	}
	
	/**
	 * 获取本地存储的岗位名称json串的JobNameUtils
	 * 
	 * @return
	 */
	public synchronized JobNameUtils getJobNameUtils() {
		if (jobNameUtils == null) {
			jobNameUtils = new JobNameUtils(this);
		}
		return jobNameUtils;
	}
	
	/**
	 * 获取版本信息
	 * @return
	 */
	public synchronized VersionDbUtils getVersionDbUtil(){
		if (vertionDbUtils == null){
			vertionDbUtils = new VersionDbUtils(this);
		}
		return vertionDbUtils;
	}
	/**
	 * 获取用户信息
	 * @return
	 */
	public synchronized UserDbUtils getUserDbUtil(){
		if (userDbUtils == null){
			userDbUtils = new UserDbUtils(this);
		}
		return userDbUtils;
	}
	
	
	/**
	 * Kept only in memory and never written to storage here, so it is empty again in a new
	 * process; not synchronized.
	 */
	private List<VehicleInfo> vehicleInfos = new ArrayList<VehicleInfo>();
	
	public void saveVehicleInfo(VehicleInfo vehicleInfo) {
		// Appends without checking for an existing id number, so duplicates are kept.
		vehicleInfos.add(vehicleInfo);
	}
	
	public VehicleInfo findVehicleWithVehiIdno(String mVehiIDNO) {
		VehicleInfo vehicleInfo = null;
		// Scans the whole list without stopping at a match, so with duplicate id numbers the last
		// one added wins. It returns null when the list is empty or nothing matches, and a null
		// argument matches nothing because equals is called on the stored id.
		for (VehicleInfo veInfo : vehicleInfos) {
			if (veInfo.getVehiIDNO().equals(mVehiIDNO)) {
				vehicleInfo = veInfo;
			}
		}
		return vehicleInfo;
	}
}
