/*
 * Reads and writes strings in the private preferences file FILE_NAME without keeping an instance;
 * each call looks the file up again from the context.
 */
package com.sellenex.helinhuiguanjia.Utils;

import android.content.Context;

/**
 * 静态方式读写 "mlgj" 文件中的字符串（与 SharePreferenceUtil(context) 是同一个文件）。
 */
public class SharedPreUtils {
    /**
     * Package-private so that SharePreferenceUtil's one-argument constructor opens this same file.
     */
    static final String FILE_NAME = "mlgj";

    /** 没有时返回 "" */
    public static String getString(String key, Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void putString(String key, String value, Context context) {
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
