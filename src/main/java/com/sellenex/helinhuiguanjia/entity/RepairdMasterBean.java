/*
 * Gson fills return_data by field name; each entry holds one worker's user_id and true_name, and a
 * reply without return_data leaves the list null.
 */
package com.sellenex.helinhuiguanjia.entity;

import java.util.List;

/**
 * 可分配的维修人员 mlgj_api/repair/repair_who 的应答（Gson）。
 */
public class RepairdMasterBean {
    private List<ReturnDataBean> return_data;

    public List<ReturnDataBean> getReturn_data() {
        return return_data;
    }

    /** 一名维修人员 */
    public static class ReturnDataBean {
        private String user_id;
        private String true_name;

        public String getUser_id() {
            return user_id;
        }

        public String getTrue_name() {
            return true_name;
        }
    }
}
