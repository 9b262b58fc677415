/*
 * Process-wide sender of broadcasts meant for this app only, created by the first getInstance call
 * and holding the application context rather than the caller's.
 */
package com.sellenex.helinhuiguanjia.yunxin.broadcast;

import android.content.Context;
import android.content.Intent;

/**
 * 发送只在本应用内收到的广播（Intent 限定本包名）。
 */
public class BroadcastManager {

    private static BroadcastManager instance;
    private final Context context;

    private BroadcastManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized, so two threads can't both create an instance; the context passed on any later
     * call is ignored.
     */
    public static synchronized BroadcastManager getInstance(Context context) {
        if (instance == null) {
            instance = new BroadcastManager(context);
        }
        return instance;
    }

    public void sendBroadcast(String action) {
        sendBroadcast(action, null);
    }

    /** data 放在 extra "String" 里；为 null 时不放。 */
    public void sendBroadcast(String action, String data) {
        Intent intent = new Intent(action);
        // setPackage restricts delivery to receivers inside this app.
        intent.setPackage(context.getPackageName());
        if (data != null) {
            intent.putExtra("String", data);
        }
        context.sendBroadcast(intent);
    }
}
