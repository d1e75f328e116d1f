/*
 * Persists a single boolean under PREFERENCE_KEY in a private SharedPreferences file named by the
 * caller. getStatue returns true until saveStatue has written a value, and commit writes that
 * value synchronously.
 */
package com.zenrorio.base;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App启动后，引导页的展示状态工具类
 */
public class SharePreferenceGuideStatueUtil {
	
	protected static final String STATUE_FILE_NAME_KEY = "guide_statue";
	public static final String PREFERENCE_KEY = "guideStatue";
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	
	public SharePreferenceGuideStatueUtil(Context context,String file){
		 sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
		 editor = sp.edit();
	}
	
	public void saveStatue(Boolean statue){
		editor.putBoolean(PREFERENCE_KEY, statue);
		editor.commit();
	}
	
	public boolean getStatue(){
		return sp.getBoolean(PREFERENCE_KEY, true);
	}
	

}
