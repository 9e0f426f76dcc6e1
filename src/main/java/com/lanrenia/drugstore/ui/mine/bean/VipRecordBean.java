/*
 * Holds a reply with code, msg and a DataBeanX wrapper whose data list carries records made of a
 * title plus begin and end time texts. Reaching a record takes getData().getData(), and either
 * level can be null. All members are plain fields with getters and setters.
 */
package com.lanrenia.drugstore.ui.mine.bean;

import java.util.List;

public class VipRecordBean {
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

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        public static class DataBean {
            private String title;
            /**
             * Both times are ready-made text; the class keeps no date value and never checks that
             * the begin text comes before the end text.
             */
            private String vipbegintime_text;
            private String vipendtime_text;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getVipbegintime_text() {
                return vipbegintime_text;
            }

            public void setVipbegintime_text(String vipbegintime_text) {
                this.vipbegintime_text = vipbegintime_text;
            }

            public String getVipendtime_text() {
                return vipendtime_text;
            }

            public void setVipendtime_text(String vipendtime_text) {
                this.vipendtime_text = vipendtime_text;
            }
        }
    }
}
