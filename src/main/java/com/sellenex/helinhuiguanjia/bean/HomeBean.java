/*
 * Maps the home-page JSON for Gson. return_data holds the day's counts, a notice and an ad list,
 * and every field name matches its JSON key. Gson fills the private fields directly, so the
 * classes offer only getters.
 */
package com.sellenex.helinhuiguanjia.bean;

import java.util.List;

/**
 * 首页数据 mlgj_api/service/home 的应答（Gson）。
 */
public class HomeBean {
    /**
     * Stays null when the response lacks return_data, so callers must check it before reading
     * counts, notice or ads.
     */
    private ReturnDataBean return_data;

    public ReturnDataBean getReturn_data() {
        return return_data;
    }

    /** return_data：工单数量、最新通知和广告 */
    public static class ReturnDataBean {
        private RepariDataBean repari_data;
        private NoticeBean notice;
        /**
         * Stays null rather than empty when the response has no ad_list.
         */
        private List<AdListBean> ad_list;

        public RepariDataBean getRepari_data() {
            return repari_data;
        }

        public NoticeBean getNotice() {
            return notice;
        }

        public List<AdListBean> getAd_list() {
            return ad_list;
        }

        /** 今日报修、投诉、咨询数量 */
        public static class RepariDataBean {
            /**
             * These ints are 0 when a count is absent from the response.
             */
            private int repair_nums;
            private int complaint_nums;
            private int feedback_nums;

            public int getRepair_nums() {
                return repair_nums;
            }

            public int getComplaint_nums() {
                return complaint_nums;
            }

            public int getFeedback_nums() {
                return feedback_nums;
            }
        }

        /** 最新通知 */
        public static class NoticeBean {
            private String msg_name;

            public String getMsg_name() {
                return msg_name;
            }
        }

        /** 一条广告 */
        public static class AdListBean {
            private String img_url;
            private String ad_name;

            public String getImg_url() {
                return img_url;
            }

            public String getAd_name() {
                return ad_name;
            }
        }
    }
}
