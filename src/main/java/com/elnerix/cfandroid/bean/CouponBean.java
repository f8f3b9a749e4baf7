/*
 * Wraps the coupons in one list field, matching an answer whose array sits under the key list.
 * Each ListBean has an id, an amount in money and start and end times, all strings.
 */
package com.elnerix.cfandroid.bean;

import java.util.List;

public class CouponBean {

    /**
     * Null when the answer has no list key, so callers check it before iterating.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private String id;
        private String money;
        private String start_time;
        private String end_time;

        public String getId() {
            return id;
        }

        public String getMoney() {
            return money;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getEnd_time() {
            return end_time;
        }
    }
}
