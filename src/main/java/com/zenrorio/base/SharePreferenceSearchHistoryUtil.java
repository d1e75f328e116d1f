/*
 * Keeps a newest-first list of searched ships in a private SharedPreferences file. The whole
 * ShipInfo holder, together with its ships list, is Java-serialized, Base64-encoded and stored as
 * one string under PREFERENCE_SEARCH_KEY. saveSearchHistory reads the current holder through
 * getSearchHistory, reorders the list and writes the holder back.
 */
package com.zenrorio.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenrorio.model.ShipInfo;
import com.zenrorio.utils.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索记录
 */
public class SharePreferenceSearchHistoryUtil {

    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    public static final String PREFERENCE_SEARCH_KEY = "searchHistory";

    public SharePreferenceSearchHistoryUtil(Context context, String file) {
        sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        editor = sp.edit();
    }

    public ShipInfo getSearchHistory() {
        String base64String = sp.getString(PREFERENCE_SEARCH_KEY, "");
        byte[] base64Bytes = null;
        ShipInfo bean = null;
        // Decoding or deserialization failures are printed and leave bean null, which
        // saveSearchHistory treats as no history.
        try {
            base64Bytes = Base64.decode(base64String);
            ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
            ObjectInputStream ois = new ObjectInputStream(bais);
            bean = (ShipInfo) ois.readObject();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return bean;
    }


    /**
     * 保存成功   1 没有相同的 直接保存     2 有相同的 删除原相同的,重新保存      3 已经在前面了不需要重新保存
     * @param search
     */

    public void saveSearchHistory(ShipInfo search) {
        ShipInfo beforBean = getSearchHistory();
        List<ShipInfo> searchList = new ArrayList<>();
        if (beforBean == null) {
            beforBean = new ShipInfo();
        } else {
            searchList = beforBean.ships;
        }
        // 是否有重复的
        boolean isContain = false;
        int index = 0;//重复位置记录
        // Entries match on shipName only. Example with [A, B, C]: saving C removes it and gives
        // [C, A, B]; saving A finds it at index 0 and returns without writing; saving D gives [D,
        // A, B, C].
        for (int i = 0; i < searchList.size(); i++) {
            ShipInfo s = searchList.get(i);
            if (s.shipName.equals(search.shipName)) {
                isContain = true;
                index = i;
                break;
            }
        }
        // 有重复的删除
        if (isContain) {
            // 如果重复的就是第一个,则停止存储
            if (index == 0) {
                return;
            }
            searchList.remove(index);
        }

        // 拼接
        List<ShipInfo> tep = new ArrayList<>();
        // Copies the remaining entries aside, empties the list and re-adds them after the new
        // search, which puts the new search at index 0.
        for (ShipInfo b : searchList) {
            tep.add(b);
        }
        searchList.clear();

        searchList.add(search);
        searchList.addAll(tep);

        beforBean.ships = searchList;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(beforBean);
            String beanBase64 = new String(Base64.encode(baos.toByteArray()));

            editor.putString(PREFERENCE_SEARCH_KEY, beanBase64);
            editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears every key in the preference file, not only the search history.
     */
    public void clearBrowseHistory() {
        editor.clear();
        editor.commit();
    }
}
