/*
 * Wraps one preferences file, iCan100_SET by default or a named one, with typed getters and
 * savers. One editor, made in the constructor, serves every save, and each save commits at once.
 * An empty or null key turns a save into a no-op.
 */
package com.lorvazo.ican100.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * SharePreferenceUtil 类
 * 用于保存自己需要保存的数据到SharePreference中
 *
 */
@SuppressLint("CommitPrefEdits")
public class SharePreferenceUtil {
    private SharedPreferences sp;
    private String name = "iCan100_SET";
    private SharedPreferences.Editor editor;

    public SharePreferenceUtil(Context c) {
        sp = c.getSharedPreferences(name, Context.MODE_PRIVATE);
        editor = sp.edit();
    }

    public SharePreferenceUtil(Context context, String name) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        editor = sp.edit();
    }

    /**
     *
     * 保存存储路径
     */
    public void setStoragePath(String value){
        // Writes only when no path is stored yet, so the first path saved stays.
        if(getStoragePath() == null){
            editor.putString("storagepath", value);
            editor.commit();
        }
    }
    /**
     * 获得存储路径
     */
    public String getStoragePath(){
        // Null means no path is saved yet, and setStoragePath relies on that.
        return sp.getString("storagepath", null);
    }

    public boolean getBoolean(String key){
        return sp.getBoolean(key, false);
    }

    public void saveBoolean(String key, boolean flag){
        if(!TextUtils.isEmpty(key)){
            editor.putBoolean(key, flag);
            editor.commit();
        }
    }

    public void remove(String key){
        if(!TextUtils.isEmpty(key)){
            editor.remove(key);
            editor.commit();
        }
    }

    public int getInt(String key){
        return sp.getInt(key, 0);
    }

    public void saveInt(String key, int num){
        if(!TextUtils.isEmpty(key)){
            editor.putInt(key, num);
            editor.commit();
        }
    }

    public void putString(String key, String value) {
        if (!TextUtils.isEmpty(key)) {
            editor.putString(key, value);
            editor.commit();
        }
    }

    public String getString(String key) {
        // A missing key reads as an empty string, the same value clearAll writes.
        return sp.getString(key, "");
    }

    public void clearAll(){
        // Blanks these entries instead of removing them, so getString returns an empty string
        // either way.
        putString("user_name", "");
        putString("user_pwd", "");
    }
}
