/*
 * Holds a reply with code, msg and a DataBeanX that carries three strings (user_money,
 * shouru_total, shouru_month) and a ListBean of entries. Each entry has an int type, a money
 * string, and source and creation time texts. The entry list sits one level deeper than in the
 * other reply holders, so callers go getData().getList().getData(), and any step can return null.
 * Every member is a plain field with a getter and a setter, with no checks.
 */
package com.lanrenia.drugstore.ui.mine.bean;

import java.util.List;

public class WalletBean {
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
        /**
         * All three amounts are strings; BigDecimal parses them exactly, whereas converting to
         * double can round decimal amounts.
         */
        private String user_money;
        private String shouru_total;
        private String shouru_month;
        /**
         * This is an object, not a list: the entries live in its own data field, one more
         * getData() call away.
         */
        private ListBean list;

        public String getUser_money() {
            return user_money;
        }

        public void setUser_money(String user_money) {
            this.user_money = user_money;
        }

        public String getShouru_total() {
            return shouru_total;
        }

        public void setShouru_total(String shouru_total) {
            this.shouru_total = shouru_total;
        }

        public String getShouru_month() {
            return shouru_month;
        }

        public void setShouru_month(String shouru_month) {
            this.shouru_month = shouru_month;
        }

        public ListBean getList() {
            return list;
        }

        public void setList(ListBean list) {
            this.list = list;
        }

        public static class ListBean {
            private List<DataBean> data;

            public List<DataBean> getData() {
                return data;
            }

            public void setData(List<DataBean> data) {
                this.data = data;
            }

            public static class DataBean {
                /**
                 * An int with no meaning assigned in this class; an unset type reads as 0.
                 */
                private int type;
                private String money;
                private String source_text;
                private String createtime_text;

                public int getType() {
                    return type;
                }

                public void setType(int type) {
                    this.type = type;
                }

                public String getMoney() {
                    return money;
                }

                public void setMoney(String money) {
                    this.money = money;
                }

                public String getSource_text() {
                    return source_text;
                }

                public void setSource_text(String source_text) {
                    this.source_text = source_text;
                }

                public String getCreatetime_text() {
                    return createtime_text;
                }

                public void setCreatetime_text(String createtime_text) {
                    this.createtime_text = createtime_text;
                }
            }
        }
    }
}
