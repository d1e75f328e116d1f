/*
 * Version record: app id, version code, download URL defaulting to an empty string, update level,
 * guide animation version and a new version id defaulting to 0.
 */
package com.zenrorio.model;

/**
 * 版本信息
 * 
 */
public class VersionBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	public String appId;
	/**
	 * 版本编号
	 */
	public String versionCode;

	/**
	 * 下载url
	 */
	public String downloadUrl ="";
	
	// 0最低版本，禁止使用，立即更新 1提示更新
	public String updateLevel;
	
	/**
	 * 导航版本号
	 */
	public String guideAnimationVersionCode;
	
	public int newVerId=0;

}
