/*
 * Holds a recharge configuration reply: code and msg, then data with a minimum recharge amount and
 * a list of preset amounts, each a money value with a title.
 */
package com.lanrenia.drugstore.ui.mine.bean;

import java.util.List;

public class ConfigBean {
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

    public static class DataBean {
        /**
         * A String, so checking an entered amount against this minimum needs both parsed to
         * numbers first; comparing the strings would order "9" after "10".
         */
        private String recharge_minmoney;
        private List<RechargeMoneylistBean> recharge_moneylist;

        public String getRecharge_minmoney() {
            return recharge_minmoney;
        }

        public void setRecharge_minmoney(String recharge_minmoney) {
            this.recharge_minmoney = recharge_minmoney;
        }

        public List<RechargeMoneylistBean> getRecharge_moneylist() {
            return recharge_moneylist;
        }

        public void setRecharge_moneylist(List<RechargeMoneylistBean> recharge_moneylist) {
            this.recharge_moneylist = recharge_moneylist;
        }

        public static class RechargeMoneylistBean {
            /**
             * Each preset keeps money and title apart, so the text shown and the amount used can
             * differ.
             */
            private String money;
            private String title;

            public String getMoney() {
                return money;
            }

            public void setMoney(String money) {
                this.money = money;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }
    }
}
