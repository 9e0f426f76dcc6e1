/*
 * Holds a price reply: code, msg and data with two strings, max_score_price and order_pay_money,
 * stored and returned unchanged.
 */
package com.lanrenia.drugstore.ui.classify.bean;

public class PriceBean {
    private int code;
    private String msg;
    private DataBean data;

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Unset amounts read null, not "0".
     */
    public static class DataBean {
        /**
         * Both amounts are Strings, so any sum or comparison must parse them; string order would
         * put "9" after "10".
         */
        private String max_score_price;
        private String order_pay_money;

        public String getMax_score_price() {
            return max_score_price;
        }

        public void setMax_score_price(String max_score_price) {
            this.max_score_price = max_score_price;
        }

        public String getOrder_pay_money() {
            return order_pay_money;
        }

        public void setOrder_pay_money(String order_pay_money) {
            this.order_pay_money = order_pay_money;
        }
    }
}
