/*
 * Holds a coupon reply whose data is the coupon list itself, with no wrapper object. Items are
 * reached as getData().get(i) instead of CouponBean's getData().getData() path. Each coupon has
 * id, title, value, least and end_use_time_text.
 */
package com.lanrenia.drugstore.ui.classify.bean;

import java.util.List;

public class OrderCouponBean {
    private int code;
    private String msg;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Keeps the caller's list reference; a null argument leaves data null.
     */
    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private int id;
        private String title;
        private String value;
        /**
         * least is a String like value, so comparing it with value or any amount needs both parsed
         * first.
         */
        private String least;
        private String end_use_time_text;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getLeast() {
            return least;
        }

        public void setLeast(String least) {
            this.least = least;
        }

        public String getEnd_use_time_text() {
            return end_use_time_text;
        }

        public void setEnd_use_time_text(String end_use_time_text) {
            this.end_use_time_text = end_use_time_text;
        }
    }
}
