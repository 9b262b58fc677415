/*
 * Gson maps reply keys onto the private fields by matching names, so a missing key leaves its
 * field null; all values, times and status included, are kept as strings.
 */
package com.sellenex.helinhuiguanjia.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 巡查任务（ovov_sys/guanjia_api/renwu 应答 return_data 的一项，Gson）。
 */
public class Patrol {
    private String id;
    private String title;
    private String address;
    private String start_time;
    private String end_time;
    private String status;

    /** 把 return_data 数组（JSON 文本）转成列表 */
    public static List<Patrol> arrayPatrolFromData(String str) {
        // The anonymous TypeToken subclass keeps the List<Patrol> element type, which a plain
        // class literal would lose; malformed JSON throws JsonSyntaxException.
        return new Gson().fromJson(str, new TypeToken<List<Patrol>>() {
        }.getType());
    }

    public String getTitle() {
        return title;
    }

    public String getAddress() {
        return address;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getStatus() {
        return status;
    }
}
