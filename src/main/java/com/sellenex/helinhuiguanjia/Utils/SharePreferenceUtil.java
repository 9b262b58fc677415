/*
 * Wraps one SharedPreferences file opened in private mode. By default this is the same file
 * SharedPreUtils uses, so values written by one class can be read by the other. Every write goes
 * through apply(), which updates memory at once and writes to disk in the background.
 */
package com.sellenex.helinhuiguanjia.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写；默认文件 "mlgj"（与 SharedPreUtils 共用），也可指定文件名。
 */
public class SharePreferenceUtil {
    private final SharedPreferences sp;

    public SharePreferenceUtil(Context context) {
        this(context, SharedPreUtils.FILE_NAME);
    }

    public SharePreferenceUtil(Context context, String name) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void setString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void setBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void remove(String key) {
        sp.edit().remove(key).apply();
    }

    /**
     * Delegates to remove, so it deletes the key whatever type of value is stored under it.
     */
    public void deleteString(String key) {
        remove(key);
    }

    /**
     * Empties the whole file; with the default name this also removes strings stored through
     * SharedPreUtils.
     */
    public void clear() {
        sp.edit().clear().apply();
    }
}
