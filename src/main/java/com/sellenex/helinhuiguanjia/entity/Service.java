/*
 * Both values are fixed at construction: the constant service name and the device's current date
 * formatted as yyyy-MM-dd.
 */
package com.sellenex.helinhuiguanjia.entity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 一条服务记录；服务历史页用默认值示意（服务名称和当天日期）。
 */
public class Service {
    private String name = "上门维修服务";
    private String date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());

    public String getName() {
        return name;
    }

    public String getDate() {
        return date;
    }
}
