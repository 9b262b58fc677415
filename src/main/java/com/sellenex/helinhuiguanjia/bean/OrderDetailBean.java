/*
 * Gson target for one work order's detail response. The top level only wraps return_data, which
 * carries the order's text fields, the room, the attached media lists and the reporter's phone.
 * Field names follow the JSON keys exactly, so renaming a field stops Gson from filling it.
 */
package com.sellenex.helinhuiguanjia.bean;

import java.util.List;

/**
 * 工单详情 mlgj_api/repair/repair_work_detail 的应答（Gson）。
 */
public class OrderDetailBean {
    private ReturnDataBean return_data;

    public ReturnDataBean getReturn_data() {
        return return_data;
    }

    /** return_data：工单内容 */
    public static class ReturnDataBean {
        /**
         * All values are kept as strings, including ids and times, so any parsing is left to the
         * caller.
         */
        private String repair_id;
        private String contact;
        private String remarks;
        private String parent_class;
        private String position;
        private String name;
        private String repair_time;
        private String description;
        /** "W" 为住户工单，其它为公共区域报事 */
        private String is_op;
        /** "RND" 为抢单 */
        private String allot_type;
        private String serving_time;
        /**
         * Nested objects stay null when the response omits them, so room_info, ivv_json and
         * user_info need null checks before use.
         */
        private RoomInfoBean room_info;
        private IvvJsonBean ivv_json;
        private UserInfoBean user_info;

        public String getRepair_id() {
            return repair_id;
        }

        public String getContact() {
            return contact;
        }

        public String getRemarks() {
            return remarks;
        }

        public String getParent_class() {
            return parent_class;
        }

        public String getPosition() {
            return position;
        }

        public String getName() {
            return name;
        }

        public String getRepair_time() {
            return repair_time;
        }

        public String getDescription() {
            return description;
        }

        public String getIs_op() {
            return is_op;
        }

        public String getAllot_type() {
            return allot_type;
        }

        public String getServing_time() {
            return serving_time;
        }

        public RoomInfoBean getRoom_info() {
            return room_info;
        }

        public IvvJsonBean getIvv_json() {
            return ivv_json;
        }

        public UserInfoBean getUser_info() {
            return user_info;
        }

        /** 房间 */
        public static class RoomInfoBean {
            private String room_address;

            public String getRoom_address() {
                return room_address;
            }
        }

        /** 附带的视频、语音、图片地址 */
        public static class IvvJsonBean {
            /**
             * Each list holds address strings; an absent list is null rather than empty.
             */
            private List<String> video;
            private List<String> voice;
            private List<String> images;

            public List<String> getVideo() {
                return video;
            }

            public List<String> getVoice() {
                return voice;
            }

            public List<String> getImages() {
                return images;
            }
        }

        /** 报修人 */
        public static class UserInfoBean {
            private String mobile_phone;

            public String getMobile_phone() {
                return mobile_phone;
            }
        }
    }
}
