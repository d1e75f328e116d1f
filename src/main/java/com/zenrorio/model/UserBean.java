/*
 * Login and profile fields for a user, all public strings, including account, password, ship MMSI,
 * user type, company and a job-wanted marker.
 */
package com.zenrorio.model;

public class UserBean extends BaseBean {

	private static final long serialVersionUID = 1L;
	//登录 
	public String account;
	public String autoLogin;
	public String headIcon;
	public String pwd;
	public String shipMmsi;
	public String userName;
	public String userType;
	public String userId;
	public String companyName;
	public String userSign;
	public String companyId;
	public String existJobwanted;

}
