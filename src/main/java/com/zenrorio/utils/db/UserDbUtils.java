/*
 * Stores the signed-in account as a row in the ACCOUNT table and reads it back as a UserBean,
 * using a ChuanBiaoDbUtils built from the given context. queryUserInfo maps twelve columns onto
 * one bean, and saveUserInfo writes those same twelve fields as one row. deleteUserInfo calls
 * delete with no where clause. HttpUtils reads this account through MyApplication to set its
 * userId, userType and userSign headers, so a missing row there means no login headers.
 */
package com.zenrorio.utils.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zenrorio.model.UserBean;

public class UserDbUtils {
    private static final String TAG = "UserDbUtils";
    private ChuanBiaoDbUtils chuanBiaoDbUtils;

    private Context context;

    public UserDbUtils(Context context) {
        this.context = context;
        chuanBiaoDbUtils = new ChuanBiaoDbUtils(this.context);
    }

    /**
     * Returns null when the query throws or the table is empty. Every row is written into the same
     * bean, so with two rows the returned fields all come from the second row read.
     */
    public UserBean queryUserInfo(){
        Cursor cursor = null;
        UserBean userInfoBean = null;
        try {
            cursor = chuanBiaoDbUtils.query("ACCOUNT",ChuanBiao.Account.ACCOUNT_COLUMNS,null,null,null);
        }catch (Exception e){

        }
        if(cursor != null && cursor.moveToFirst()){
                userInfoBean  = new UserBean();
                if(cursor.getCount()>0){
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()){
                        // getColumnIndex returns -1 for a name not in the cursor, so these names
                        // have to match the columns listed in ACCOUNT_COLUMNS.
                        userInfoBean.userId = cursor.getString(cursor.getColumnIndex("userId"));
                        userInfoBean.userName = cursor.getString(cursor.getColumnIndex("userName"));
                        userInfoBean.userType =cursor.getString(cursor.getColumnIndex("userType"));
                        userInfoBean.account = cursor.getString(cursor.getColumnIndex("account"));
                        userInfoBean.pwd = cursor.getString(cursor.getColumnIndex("pwd"));
                        userInfoBean.autoLogin = cursor.getString(cursor.getColumnIndex("autoLogin"));
                        userInfoBean.userSign = cursor.getString(cursor.getColumnIndex("userSign"));
                        userInfoBean.headIcon = cursor.getString(cursor.getColumnIndex("headIcon"));
                        userInfoBean.companyId = cursor.getString(cursor.getColumnIndex("companyId"));
                        userInfoBean.companyName = cursor.getString(cursor.getColumnIndex("companyName"));
                        userInfoBean.shipMmsi = cursor.getString(cursor.getColumnIndex("shipMmsi"));
                        userInfoBean.existJobwanted = cursor.getString(cursor.getColumnIndex("existJobwanted"));
                        cursor.moveToNext();
                    }
                }
                cursor.close();
        }else{
            if(cursor!=null){
                cursor.close();
            }
        }
        return userInfoBean;
    }

    /**
     * Keys must match the names read in queryUserInfo. A null field is stored as SQL NULL by
     * ContentValues, and it reads back as a null string.
     */
    public void saveUserInfo(UserBean userInfoBean){
        ContentValues contentValues = new ContentValues();
        contentValues.put("userId",userInfoBean.userId);
        contentValues.put("userName",userInfoBean.userName);
        contentValues.put("userType",userInfoBean.userType);
        contentValues.put("account",userInfoBean.account);
        contentValues.put("pwd",userInfoBean.pwd);
        contentValues.put("autoLogin",userInfoBean.autoLogin);
        contentValues.put("userSign",userInfoBean.userSign);
        contentValues.put("headIcon",userInfoBean.headIcon);
        contentValues.put("companyId",userInfoBean.companyId);
        contentValues.put("companyName",userInfoBean.companyName);
        contentValues.put("shipMmsi",userInfoBean.shipMmsi);
        contentValues.put("existJobwanted",userInfoBean.existJobwanted);
        chuanBiaoDbUtils.insert("ACCOUNT", contentValues);
        contentValues.clear();
    }

    public void deleteUserInfo(){
        chuanBiaoDbUtils.delete("ACCOUNT",null,null);
    }
}
