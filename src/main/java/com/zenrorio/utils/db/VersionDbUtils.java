/*
 * Keeps an app version code and a guide animation version code in the VERSION table. saveVersion
 * writes them as one row, queryVersion reads them back into a VersionBean, and deleteVersion calls
 * delete with no where clause.
 */
package com.zenrorio.utils.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zenrorio.model.VersionBean;

public class VersionDbUtils {
    private static final String TAG = "VersionDbUtils";
    private ChuanBiaoDbUtils chuanBiaoDbUtils;

    private Context context;

    public VersionDbUtils(Context context) {
        this.context = context;
        chuanBiaoDbUtils = new ChuanBiaoDbUtils(this.context);
    }

    /**
     * Returns null if the query throws or no row exists. With several rows, each loop pass
     * overwrites both fields, so the last row's values are returned.
     */
    public VersionBean queryVersion(){
        Cursor cursor = null;
        VersionBean versionBean = null;
        try {
            cursor = chuanBiaoDbUtils.query("VERSION",ChuanBiao.Version.VERSION_COLUMNS,null,null,null);
        }catch (Exception e){

        }
        if(cursor != null && cursor.moveToFirst()){
            versionBean  = new VersionBean();
            if(cursor.getCount()>0){
                cursor.moveToFirst();
                while (!cursor.isAfterLast()){
                    versionBean.versionCode = cursor.getString(cursor.getColumnIndex("VersionCode"));
                    versionBean.guideAnimationVersionCode =cursor.getString(cursor.getColumnIndex("guideAnimationCode"));
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }else{
            if(cursor!=null){
                cursor.close();
            }
        }
        return versionBean;
    }

    public void saveVersion(VersionBean versionBean){
        ContentValues contentValues = new ContentValues();
        // The column is named guideAnimationCode even though the bean field is
        // guideAnimationVersionCode. Both methods must use the same column names.
        contentValues.put("VersionCode",versionBean.versionCode);
        contentValues.put("guideAnimationCode", versionBean.guideAnimationVersionCode);
        chuanBiaoDbUtils.insert("VERSION", contentValues);
        contentValues.clear();
    }

    public void deleteVersion(){
        chuanBiaoDbUtils.delete("VERSION",null,null);
    }
}
