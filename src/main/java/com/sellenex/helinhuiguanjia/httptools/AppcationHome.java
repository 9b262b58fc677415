/*
 * Keeps the Application as a static singleton, set in attachBaseContext and reached through
 * getInstance(), which Futil uses for system services and preferences. onCreate fills Command's
 * server addresses from string resources, creates the image directory, initialises ImageLoader
 * with defaults, creates the LocationClient and initialises SealAppContext, in that order.
 */
package com.sellenex.helinhuiguanjia.httptools;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.baidu.location.LocationClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sellenex.helinhuiguanjia.R;
import com.sellenex.helinhuiguanjia.constant.Command;
import com.sellenex.helinhuiguanjia.yunxin.utils.SealAppContext;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口：初始化图片加载、服务器地址、定位和融云上下文。
 */
public class AppcationHome extends Application {

    private static AppcationHome instance;
    /**
     * Null until onCreate runs; code reading it must run after application startup.
     */
    public LocationClient client;
    private final List<Activity> activities = new ArrayList<>();

    public static AppcationHome getInstance() {
        return instance;
    }

    /**
     * 清单中的广播接收器在 onCreate 之前就会用到 getInstance()
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //服务器地址来自设置
        Command.TextUrl = getString(R.string.text_url);
        Command.OfficialUrl = getString(R.string.official_url);
        //相机照片直接写入此目录，须先建好
        new File(Command.IMAGE_DIR).mkdirs();
        // Must happen before any ImageLoader display call elsewhere in the app.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        client = new LocationClient(this);
        SealAppContext.init(this);
    }

    /**
     * 记录需要一起关闭的页面
     */
    public void addActivity(Activity activity) {
        activities.add(activity);
    }
}
