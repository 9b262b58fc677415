/*
 * Gives pages a new MyDialog loading box built on the given context; each call makes a separate
 * instance.
 */
package com.sellenex.helinhuiguanjia.Utils;

import android.content.Context;

import com.sellenex.helinhuiguanjia.view.MyDialog;

/**
 * 创建加载框。
 */
public class DialogUtils {
    public static MyDialog GetDialog(Context context) {
        return new MyDialog(context);
    }
}
