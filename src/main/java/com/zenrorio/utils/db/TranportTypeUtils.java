/*
 * Keeps transport-type entries in the TRANSPORTTYPE table, each stored as a keyId and keyName
 * pair, through a ChuanBiaoDbUtils built from the given context. queryType collects every row into
 * the list of one wrapper DataTypeBean. saveType inserts one entry, and deleteTranportType calls
 * delete with no where clause or arguments.
 */
package com.zenrorio.utils.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zenrorio.model.DataTypeBean;

import java.util.ArrayList;
import java.util.List;

public class TranportTypeUtils {
    private static final String TAG = "TranportTypeUtils";
    private Context context;
    private ChuanBiaoDbUtils chuanBiaoDbUtils;
    public TranportTypeUtils(Context context) {
        this.context = context;
        chuanBiaoDbUtils = new ChuanBiaoDbUtils(this.context);
    }

    /**
     * Returns null if the query throws or the table is empty, so callers must check for null
     * before reading dataTypeBeans. A table with three rows gives a wrapper whose list has three
     * beans, in cursor order.
     */
    public DataTypeBean queryType(){
        Cursor cursor = null;
        DataTypeBean dateDataTypeBean = null;
        try {
            cursor = chuanBiaoDbUtils.query("TRANSPORTTYPE",ChuanBiao.TransportType.TRANSPORTTYPE_COLUMNS,null,null,null);
            }catch (Exception e){

        }
        if(cursor != null && cursor.moveToFirst()){
            dateDataTypeBean  = new DataTypeBean();
            List<DataTypeBean> dataTypeBeans = new ArrayList<>();
            if(cursor.getCount()>0){
                cursor.moveToFirst();

                // Each pass builds a fresh bean, so entries do not share state.
                while (!cursor.isAfterLast()){
                    DataTypeBean dataTypeBean = new DataTypeBean();
                    dataTypeBean.keyId = cursor.getInt(cursor.getColumnIndex("keyId"));
                    dataTypeBean.keyName = cursor.getString(cursor.getColumnIndex("keyName"));
                    dataTypeBeans.add(dataTypeBean);

                    cursor.moveToNext();
                }
                dateDataTypeBean.dataTypeBeans = dataTypeBeans;
            }
            cursor.close();
        }else{
            // The cursor is closed on both branches.
            if(cursor!=null)
                cursor.close();
        }
        return dateDataTypeBean;
    }

    public void saveType(DataTypeBean data){
        ContentValues contentValues = new ContentValues();
        contentValues.put("keyId",data.keyId);
        contentValues.put("keyName",data.keyName);
        chuanBiaoDbUtils.insert("TRANSPORTTYPE",contentValues);
        contentValues.clear();
    }

    public void deleteTranportType(){
        chuanBiaoDbUtils.delete("TRANSPORTTYPE",null,null);
    }
}
