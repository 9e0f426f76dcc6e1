/*
 * Holds a coupon-list reply: code, msg and a DataBeanX wrapper whose data list holds the coupons,
 * reached as getData().getData(). Each coupon keeps id, title, value, end_time_text, instructions,
 * shiyong and is_can_lingqu. Every field except id and is_can_lingqu is a String.
 */
package com.lanrenia.drugstore.ui.classify.bean;

import java.util.List;

public class CouponBean {
    private int code;
    private String msg;
    private DataBeanX data;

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

    public DataBeanX getData() {
        return data;
    }

    public void setData(DataBeanX data) {
        this.data = data;
    }

    public static class DataBeanX {
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        /**
         * Stores the caller's list itself, so changes made to it afterwards show here.
         */
        public void setData(List<DataBean> data) {
            this.data = data;
        }

        /**
         * Coupon entry. Here the item is DataBean and its wrapper is DataBeanX, the reverse of
         * ClassifyGoodsBean, where the item type is DataBeanX.
         */
        public static class DataBean {
            private int id;
            private String title;
            /**
             * value is a String; parse it before any arithmetic or numeric comparison.
             */
            private String value;
            /**
             * End time is kept as text, so an expiry check needs parsing first.
             */
            private String end_time_text;
            private String instructions;
            private String shiyong;
            /**
             * An int rather than a boolean, so tests must compare it against a number; it reads 0
             * when never set.
             */
            private int is_can_lingqu;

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

            public String getEnd_time_text() {
                return end_time_text;
            }

            public void setEnd_time_text(String end_time_text) {
                this.end_time_text = end_time_text;
            }

            public String getInstructions() {
                return instructions;
            }

            public void setInstructions(String instructions) {
                this.instructions = instructions;
            }

            public String getShiyong() {
                return shiyong;
            }

            public void setShiyong(String shiyong) {
                this.shiyong = shiyong;
            }

            public int getIs_can_lingqu() {
                return is_can_lingqu;
            }

            public void setIs_can_lingqu(int is_can_lingqu) {
                this.is_can_lingqu = is_can_lingqu;
            }
        }
    }
}
