/*
 * Static values shared across the app; the two server addresses stay null until
 * AppcationHome.onCreate fills them, so read them only after application startup.
 */
package com.sellenex.helinhuiguanjia.constant;

import android.os.Environment;

/**
 * 全局常量：服务器地址（启动时由 AppcationHome 从 config.xml 读入）、应用凭据和照片目录。
 */
public class Command {
    /** 业务接口地址，如 http://localhost:8765/api */
    public static String TextUrl;
    /** 巡查任务接口地址，如 http://localhost:8765/official */
    public static String OfficialUrl;
    public static final String app_id = "mlgj_android";
    public static final String app_secret = "b1804d671ec5711f";
    /** 照片目录 */
    public static String IMAGE_DIR = Environment.getExternalStorageDirectory() + "/mlgj/images";
}
