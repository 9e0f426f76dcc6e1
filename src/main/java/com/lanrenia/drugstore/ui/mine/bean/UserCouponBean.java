/*
 * Holds a reply made of an int code, a msg string and a data wrapper whose inner list carries one
 * DataBean per record. The nesting is two levels deep: the outer data is a DataBeanX, and its own
 * data is the List of DataBean, so callers reach the entries through getData().getData(). Every
 * member is a plain field with a getter and a setter, and nothing checks or converts the values.
 */
package com.lanrenia.drugstore.ui.mine.bean;

import java.util.List;

public class UserCouponBean {
    private int code;
    private String msg;
    /**
     * Null until set, so callers must check it before reaching the inner list.
     */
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
        /**
         * Can be null as well as empty; EmptyUtils.isEmpty treats both cases as empty.
         */
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        public static class DataBean {
            /**
             * value, least and status are kept as strings rather than numbers, so any comparison
             * or sum needs parsing first, and text that is not a number fails at that later step
             * instead of here.
             */
            private String value;
            private String least;
            private String end_use_time_text;
            private String shiyong;
            private String status;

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

            public String getShiyong() {
                return shiyong;
            }

            public void setShiyong(String shiyong) {
                this.shiyong = shiyong;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }
        }
    }
}
