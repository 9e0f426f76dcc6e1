/*
 * Holds a list of recharge records behind code and msg, reached through getData().getData(). Each
 * DataBean holds one record's order number, amount and time, all as Strings. The classes only
 * store and return values and convert none of them.
 */
package com.lanrenia.drugstore.ui.mine.bean;

import java.util.List;

public class RechargeRecordBean {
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
            private String order_no;
            /**
             * The amount stays a String, so a total over several records requires the caller to
             * parse each one first.
             */
            private String payamount;
            private String paytime_text;

            public String getOrder_no() {
                return order_no;
            }

            public void setOrder_no(String order_no) {
                this.order_no = order_no;
            }

            public String getPayamount() {
                return payamount;
            }

            public void setPayamount(String payamount) {
                this.payamount = payamount;
            }

            public String getPaytime_text() {
                return paytime_text;
            }

            public void setPaytime_text(String paytime_text) {
                this.paytime_text = paytime_text;
            }
        }
    }
}
