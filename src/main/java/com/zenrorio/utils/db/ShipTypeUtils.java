/*
 * Reads and writes the SHIPTYPE lookup table as keyId/keyName pairs held in DataTypeBean, through
 * its own ChuanBiaoDbUtils. queryType returns every row inside one outer bean's dataTypeBeans
 * list, saveType appends a row and deleteShipType deletes them all, so replacing the list means a
 * delete, then a save for each entry.
 */
package com.zenrorio.utils.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zenrorio.model.DataTypeBean;

import java.util.ArrayList;
import java.util.List;

public class ShipTypeUtils {
	private static final String	TAG	="ShipTypeUtils";
	private Context				context;
	private ChuanBiaoDbUtils 		chuanBiaoDbUtils;

	public ShipTypeUtils(Context context) {
		this.context = context;
		chuanBiaoDbUtils = new ChuanBiaoDbUtils(context);

	}

	/**
	 * A swallowed query exception and an empty table both lead to a null return.
	 */
	public DataTypeBean queryType() {
		DataTypeBean dateDataTypeBean=null;
		Cursor cursor = null;
		try {
			cursor=chuanBiaoDbUtils.query(ChuanBiao.ShipType.TABLE_NAME, ChuanBiao.ShipType.SHIPTYPE_COLUMNS, null, null, null);
		} catch (Exception e) {

		}

		if(cursor!=null&&cursor.moveToFirst())
		{
			dateDataTypeBean=new DataTypeBean();
			List<DataTypeBean> list=new ArrayList<DataTypeBean>();

			if (cursor.getCount() > 0)
			{
				// This repeat of moveToFirst resets nothing, because the cursor is already on the
				// first row.
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					DataTypeBean dataTypeBean =new DataTypeBean();
					// getColumnIndex finds columns by name, and getInt relies on SQLite converting
					// the text keyId to a number.
					dataTypeBean.keyId=cursor.getInt(cursor.getColumnIndex(ChuanBiao.ShipType.KEYID));
					dataTypeBean.keyName=cursor.getString(cursor.getColumnIndex(ChuanBiao.ShipType.KEYNAME));
					list.add(dataTypeBean);
					cursor.moveToNext();
				}
				dateDataTypeBean.dataTypeBeans=list;
			}

			cursor.close();
		}
		else if (cursor != null)
		{
			cursor.close();
		}

		return dateDataTypeBean;
	}


	/**
	 * No duplicate check is made, so repeated saves of one keyId produce several rows; the
	 * insert's row id is dropped.
	 */
	public void saveType(DataTypeBean dataTypeBean){
		ContentValues values = new ContentValues();
		values.put(ChuanBiao.ShipType.KEYID, dataTypeBean.keyId);
		values.put(ChuanBiao.ShipType.KEYNAME,dataTypeBean.keyName);

		chuanBiaoDbUtils.insert(ChuanBiao.ShipType.TABLE_NAME, values
		);
		values.clear();
	}

	public void deleteShipType(){
		chuanBiaoDbUtils.delete(ChuanBiao.ShipType.TABLE_NAME, null,
				null);
	}


}
