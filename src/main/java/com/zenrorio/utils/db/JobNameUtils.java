/*
 * Reads and writes the JOBNAME lookup table as keyId/keyName pairs held in DataTypeBean, through
 * its own ChuanBiaoDbUtils. queryType collects all rows into one outer bean's dataTypeBeans list,
 * saveType appends a row and deleteJobName empties the table, so a refresh is a delete followed by
 * one save per item.
 */
package com.zenrorio.utils.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zenrorio.model.DataTypeBean;

import java.util.ArrayList;
import java.util.List;

public class JobNameUtils {
	private static final String	TAG	="JobNameUtils";
	private Context				context;
	private ChuanBiaoDbUtils 		chuanBiaoDbUtils;

	public JobNameUtils(Context context) {
		this.context = context;
		chuanBiaoDbUtils = new ChuanBiaoDbUtils(context);

	}

	/**
	 * Returns null for a failed query or an empty table; a non-null result always carries a list
	 * of at least one entry.
	 */
	public DataTypeBean queryType() {
		DataTypeBean dateDataTypeBean=null;
		Cursor cursor = null;
		try {
			cursor=chuanBiaoDbUtils.query(ChuanBiao.JobName.TABLE_NAME, ChuanBiao.JobName.JOBNAME_COLUMNS, null, null, null);
		} catch (Exception e) {

		}

		if(cursor!=null&&cursor.moveToFirst())
		{
			dateDataTypeBean=new DataTypeBean();
			List<DataTypeBean> list=new ArrayList<DataTypeBean>();

			if (cursor.getCount() > 0)
			{
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					DataTypeBean dataTypeBean =new DataTypeBean();
					// keyId is stored as text, and getInt converts a value such as "3" back to 3.
					dataTypeBean.keyId=cursor.getInt(cursor.getColumnIndex(ChuanBiao.JobName.KEYID));
					dataTypeBean.keyName=cursor.getString(cursor.getColumnIndex(ChuanBiao.JobName.KEYNAME));
					list.add(dataTypeBean);
					cursor.moveToNext();
				}
				dateDataTypeBean.dataTypeBeans=list;
			}

			cursor.close();
		}
		else if (cursor != null)
		{
			// Also closes a cursor that came back with no rows.
			cursor.close();
		}

		return dateDataTypeBean;
	}


	/**
	 * Saving the same keyId twice stores two rows, since no key constraint exists and the insert
	 * result is not checked.
	 */
	public void saveType(DataTypeBean dataTypeBean){
		ContentValues values = new ContentValues();
		values.put(ChuanBiao.JobName.KEYID, dataTypeBean.keyId);
		values.put(ChuanBiao.JobName.KEYNAME,dataTypeBean.keyName);

		chuanBiaoDbUtils.insert(ChuanBiao.JobName.TABLE_NAME, values
		);
		values.clear();
	}

	public void deleteJobName(){
		chuanBiaoDbUtils.delete(ChuanBiao.JobName.TABLE_NAME, null,
				null);
	}


}
