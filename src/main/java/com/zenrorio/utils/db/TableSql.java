/*
 * Holds the SQL strings that create and drop the nine tables named in ChuanBiao, built by
 * concatenating its table and column constants, so the schema and the readers share the same
 * names. For example, CREATE_SHIPTYPE evaluates to "create table if not exists SHIPTYPE(keyId
 * text,keyName text )". ChuanBiaoDbUtils runs each CREATE_ string in onCreate. Every column is
 * declared text, with no primary key or constraint.
 */
package com.zenrorio.utils.db;

/**
 * The create strings use "if not exists" and the drop strings "if exists", so running one twice
 * does not fail, which upgradeTables depends on when it recalls onCreate while other tables exist.
 * Text affinity means an integer keyId put through ContentValues, such as 5, is stored as the text
 * "5", and the readers' getInt turns it back into 5. With no key, saving the same pair twice
 * leaves two identical rows. A new column needs a constant and array entry in ChuanBiao plus a
 * clause here.
 */
public class TableSql {
    // 创建账号table
    public static final String CREATE_ACCOUNT = "create table if not exists "
            + ChuanBiao.Account.TABLE_NAME + "("
            + ChuanBiao.Account.USERID + " text,"
            + ChuanBiao.Account.USERNAME + " text,"
            + ChuanBiao.Account.USERTYPE + " text,"
            + ChuanBiao.Account.ACCOUNT + " text,"
            + ChuanBiao.Account.PWD + " text,"
            + ChuanBiao.Account.AUTOLOGIN + " text,"
            + ChuanBiao.Account.USERSIGN + " text,"
            + ChuanBiao.Account.HEADICON + " text,"
            + ChuanBiao.Account.COMPANYID + " text,"
            + ChuanBiao.Account.COMPANYNAME + " text,"
            + ChuanBiao.Account.SHIPMMSI + " text,"
            + ChuanBiao.Account.EXISTJOBWANTED + " text "
            + ")";
    // 创建版本table
    public static final String CREATE_VERSION = "create table if not exists "
            + ChuanBiao.Version.TABLE_NAME + "("
            + ChuanBiao.Version.VERSIONCODE + " text,"
            + ChuanBiao.Version.GUIDEANIMATIONCODE + " text "
            + ")";
    // 创建传输方式table
    public static final String CREATE_TRANSPORTTYPE = "create table if not exists "
            + ChuanBiao.TransportType.TABLE_NAME + "("
            + ChuanBiao.TransportType.KEYID + " text,"
            + ChuanBiao.TransportType.KEYNAME + " text "
            + ")";
    // 创建船舶类型table信息表
    public static final String CREATE_SHIPTYPE = "create table if not exists "
            + ChuanBiao.ShipType.TABLE_NAME + "("
            + ChuanBiao.ShipType.KEYID + " text,"
            + ChuanBiao.ShipType.KEYNAME + " text "
            + ")";
    // 创建自由岗位类型table信息表
    public static final String CREATE_FREEPALCE = "create table if not exists "
            + ChuanBiao.FreePlace.TABLE_NAME + "("
            + ChuanBiao.FreePlace.KEYID + " text,"
            + ChuanBiao.FreePlace.KEYNAME + " text "
            + ")";
    // 创建吨位类型table信息表
    public static final String CREATE_TONNAGETYPE = "create table if not exists "
            + ChuanBiao.TonnageType.TABLE_NAME + "("
            + ChuanBiao.TonnageType.KEYID + " text,"
            + ChuanBiao.TonnageType.KEYNAME + " text "
            + ")";
    // 创建船员类型table信息表
    public static final String CREATE_CREWTYPE = "create table if not exists "
            + ChuanBiao.CrewType.TABLE_NAME + "("
            + ChuanBiao.CrewType.KEYID + " text,"
            + ChuanBiao.CrewType.KEYNAME + " text "
            + ")";
    // 创建船员等级table信息表
    public static final String CREATE_CREWLEVEL = "create table if not exists "
            + ChuanBiao.CrewLevel.TABLE_NAME + "("
            + ChuanBiao.CrewLevel.KEYID + " text,"
            + ChuanBiao.CrewLevel.KEYNAME + " text "
            + ")";
    // 创建任职岗位table信息表
    public static final String CREATE_JOBNAME = "create table if not exists "
            + ChuanBiao.JobName.TABLE_NAME + "("
            + ChuanBiao.JobName.KEYID + " text,"
            + ChuanBiao.JobName.KEYNAME + " text "
            + ")";
    // 删除账号table
    public static final String DROP_ACCOUNT = "drop table if exists "
            + ChuanBiao.Account.TABLE_NAME;
    // 删除添加版本table
    public static final String DROP_VERSION = "drop table if exists "
            + ChuanBiao.Version.TABLE_NAME;
    // 删除传输方式table
    public static final String DROP_TRANSPORTTYPE = "drop table if exists "
            + ChuanBiao.TransportType.TABLE_NAME;
    // 删除船舶类型table
    public static final String DROP_SHIPTYPE = "drop table if exists "
            + ChuanBiao.ShipType.TABLE_NAME;
    // 删除自由岗位类型table
    public static final String DROP_FREEPALCE = "drop table if exists "
            + ChuanBiao.FreePlace.TABLE_NAME;
    // 删除吨位类型table
    public static final String DROP_TONNAGETYPE = "drop table if exists "
            + ChuanBiao.TonnageType.TABLE_NAME;
    // 删除船员类型table
    public static final String DROP_CREWTYPE = "drop table if exists "
            + ChuanBiao.CrewType.TABLE_NAME;
    // 删除船员等级table
    public static final String DROP_CREWLEVEL = "drop table if exists "
            + ChuanBiao.CrewLevel.TABLE_NAME;
    // 删除任职岗位table
    public static final String DROP_JOBNAME = "drop table if exists "
            + ChuanBiao.JobName.TABLE_NAME;

}
