/*
 * Shows a short toast through the application context from AppcationHome, so callers need no
 * Activity reference.
 */
package com.sellenex.helinhuiguanjia.Utils;

import android.widget.Toast;

import com.sellenex.helinhuiguanjia.httptools.AppcationHome;

/**
 * 用 Application 显示短提示。
 */
public class ToastUtil {
    public static void show(String text) {
        Toast.makeText(AppcationHome.getInstance(), text, Toast.LENGTH_SHORT).show();
    }
}
