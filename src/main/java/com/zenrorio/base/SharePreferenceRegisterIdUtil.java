/*
 * Stores the push registration id as a string under PREFERENCE_REGISTER_ID_KEY in a private
 * SharedPreferences file chosen by the caller. getRegisterId returns an empty string until
 * saveRegisterId has stored a value.
 */
package com.zenrorio.base;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 推送：注册的唯一标志
 */
public class SharePreferenceRegisterIdUtil {

    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    public static final String PREFERENCE_REGISTER_ID_KEY = "pushRegisterId";

    public SharePreferenceRegisterIdUtil(Context context, String file) {
        sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        editor = sp.edit();
    }

    public String getRegisterId() {
        return sp.getString(PREFERENCE_REGISTER_ID_KEY, "");
    }

    public void saveRegisterId(String regsterId) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(PREFERENCE_REGISTER_ID_KEY, regsterId);
        editor.commit();
    }


    /**
     * Clears every key in the preference file, not just the id.
     */
    public void clearRegisterId() {
        editor.clear();
        editor.commit();
    }
}
