/*
 * Names the tables and columns of the local SQLite database. Each nested class holds one table's
 * name, its column-name constants and an array of those columns. TableSql builds its create and
 * drop statements from these constants, and the lookup Utils classes pass the arrays as query
 * projections, so a name changed here changes both the schema string and the readers. Because
 * SQLiteOpenHelper runs onCreate only for a new database file, a renamed or added column does not
 * reach tables in an existing file unless the database version is raised.
 */
package com.zenrorio.utils.db;

/**
 * 定义表结构
 */
public class ChuanBiao {
	
	/**
	 * 当前版本号码
	 */
	public static class Version {
		/**
		 * Version has a create statement in TableSql but no Utils reader in this package.
		 */
		public static final String  TABLE_NAME     = "VERSION";

		public static final String  VERSIONCODE   = "VersionCode"; // 版本号
		public static final String  GUIDEANIMATIONCODE   = "guideAnimationCode"; // 首页引导动画版本号

		/**
		 * Two entries, in the same order as the columns in CREATE_VERSION.
		 */
		public static final String[] VERSION_COLUMNS = {
			VERSIONCODE,
			GUIDEANIMATIONCODE
		};
	}

	/**
	 * 账号
	 */
	public static class Account {
		
		/**
		 * Every Account column is created as text, so values such as userType or autoLogin come
		 * back as strings unless the reader converts them.
		 */
		public static final String  TABLE_NAME     = "ACCOUNT";
		public static final String  USERID      = "userId"; //用户Id
		public static final String  USERNAME      = "userName"; //用户名
		public static final String  USERTYPE    = "userType"; //用户类型
		public static final String  ACCOUNT       = "account"; //登陆账号
		public static final String  PWD       = "pwd"; //密码
		public static final String  AUTOLOGIN     = "autoLogin"; //自动登陆
		public static final String  USERSIGN     = "userSign"; //个人签名
		public static final String  HEADICON     = "headIcon"; //头像
		public static final String  COMPANYID    = "companyId";  //公司id
		public static final String  COMPANYNAME      = "companyName";  //公司Name
		public static final String  SHIPMMSI      = "shipMmsi";      //船舶Mmsi
		public static final String  EXISTJOBWANTED     = "existJobwanted";     //是否存在求职信息

		/**
		 * All twelve Account columns, matching the twelve in CREATE_ACCOUNT; a new column needs a
		 * constant here, an entry in this array and a clause in TableSql.
		 */
		public static final String[] ACCOUNT_COLUMNS = {
			USERID,
			USERNAME,
			USERTYPE,
			ACCOUNT,
			PWD,
			AUTOLOGIN,
			USERSIGN,
			HEADICON,
			COMPANYID,
			COMPANYNAME,
			SHIPMMSI,
			EXISTJOBWANTED

		};
	}

	/**
	 * 船舶类型
	 */
	public static class ShipType {

		/**
		 * Every lookup table below reuses the column names keyId and keyName, so each Utils class
		 * has the same read and write code, differing only in which nested class it names.
		 */
		public static final String  TABLE_NAME     = "SHIPTYPE";
		/**
		 * Created as text in TableSql, yet the Utils readers call getInt on it, which relies on
		 * SQLite converting numeric text such as "5" to 5.
		 */
		public static final String  KEYID        = "keyId";       //船舶类型Id
		public static final String  KEYNAME       = "keyName";   //船舶类型名称

		/**
		 * The trailing comma is legal Java and adds no element, so the array holds two names.
		 */
		public static final String[] SHIPTYPE_COLUMNS = {
				KEYID,
				KEYNAME,
		};
	}
	/**
	 * 吨位类型
	 */
	public static class TonnageType {

		public static final String  TABLE_NAME     = "TONNAGETYPE";
		public static final String  KEYID        = "keyId";       //Id
		public static final String  KEYNAME       = "keyName";   //名称

		/**
		 * TonnageType has the same two-column layout and order as ShipType.
		 */
		public static final String[] TONNAGETYPE_COLUMNS = {
				KEYID,
				KEYNAME,
		};
	}
	/**
	 * 方式类型
	 */
	public static class TransportType {

		public static final String  TABLE_NAME     = "TRANSPORTTYPE";
		public static final String  KEYID        = "keyId";       //Id
		public static final String  KEYNAME       = "keyName";   //名称

		/**
		 * TransportType has the same two-column layout and order as ShipType.
		 */
		public static final String[] TRANSPORTTYPE_COLUMNS = {
				KEYID,
				KEYNAME,
		};
	}
	/**
	 * 船员类型
	 */
	public static class CrewType {

		public static final String  TABLE_NAME     = "CREWTYPE";
		public static final String  KEYID        = "keyId";       //Id
		public static final String  KEYNAME       = "keyName";   //名称

		public static final String[] CREWTYPE_COLUMNS = {
				KEYID,
				KEYNAME,
		};
	}
	/**
	 * 船员等级
	 */
	public static class CrewLevel {

		/**
		 * CrewLevelUtils reads and writes this table.
		 */
		public static final String  TABLE_NAME     = "CREWLEVEL";
		public static final String  KEYID        = "keyId";       //Id
		public static final String  KEYNAME       = "keyName";   //名称

		public static final String[] CREWLEVEL_COLUMNS = {
				KEYID,
				KEYNAME,
		};
	}
	/**
	 * 任职岗位
	 */
	public static class JobName {

		public static final String  TABLE_NAME     = "JOBNAME";
		public static final String  KEYID        = "keyId";       //Id
		public static final String  KEYNAME       = "keyName";   //名称

		public static final String[] JOBNAME_COLUMNS = {
				KEYID,
				KEYNAME,
		};
	}
	/**
	 * 自由岗位
	 */
	public static class FreePlace {

		/**
		 * FreePalceUtils reads and writes this table.
		 */
		public static final String  TABLE_NAME     = "FREEPLACE";
		public static final String  KEYID        = "keyId";       //Id
		public static final String  KEYNAME       = "keyName";   //名称

		/**
		 * Readers find columns with getColumnIndex by name, so the order of this array does not
		 * matter to them.
		 */
		public static final String[] FREEPLACE_COLUMNS = {
				KEYID,
				KEYNAME,
		};
	}

}
