/*
 * Holds an order-list reply as plain mutable objects: an outer object with a numeric code, a
 * message and a data wrapper, whose inner list holds one DataBean per order, and each order has
 * its own list of GoodsBean lines. Every method only reads or writes one field, so nothing checks
 * values or ties fields together. Callers go through data, then getData(), then each order's
 * getGoods(). They must handle null at each step, because reference fields start as null and int
 * fields start at 0 until set.
 */
package com.lanrenia.drugstore.ui.mine.bean;

import java.util.List;

public class OrderListBean {
    private int code;
    private String msg;
    /**
     * The wrapper sits between the reply and the list, so reaching the orders takes two calls:
     * getData().getData().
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
         * The setter stores the given List reference and the getter returns that same reference
         * without copying it, so changes made to the returned list show up in this bean.
         */
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        public static class DataBean {
            private int id;
            private String order_no;
            /**
             * The numeric status is kept beside customer_status_text as a separate field, and
             * nothing here keeps the two in step.
             */
            private int customer_status;
            private String customer_status_text;
            private int send_type;
            /**
             * The amount is kept as a String, so sums or comparisons need the caller to parse it,
             * and a null or non-numeric value fails there, not here.
             */
            private String pay_money;
            private List<GoodsBean> goods;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getOrder_no() {
                return order_no;
            }

            public void setOrder_no(String order_no) {
                this.order_no = order_no;
            }

            public int getCustomer_status() {
                return customer_status;
            }

            public void setCustomer_status(int customer_status) {
                this.customer_status = customer_status;
            }

            public String getCustomer_status_text() {
                return customer_status_text;
            }

            public void setCustomer_status_text(String customer_status_text) {
                this.customer_status_text = customer_status_text;
            }

            public int getSend_type() {
                return send_type;
            }

            public void setSend_type(int send_type) {
                this.send_type = send_type;
            }

            public String getPay_money() {
                return pay_money;
            }

            public void setPay_money(String pay_money) {
                this.pay_money = pay_money;
            }

            public List<GoodsBean> getGoods() {
                return goods;
            }

            public void setGoods(List<GoodsBean> goods) {
                this.goods = goods;
            }

            public static class GoodsBean {
                private String chufang_type;
                private String image;
                private String goods_name;
                private String goods_attr;
                private String goods_price;
                /**
                 * This is the only numeric field of a goods line; it reads 0 both when unset and
                 * when set to zero, so the two cases can't be told apart.
                 */
                private int total_num;

                public String getChufang_type() {
                    return chufang_type;
                }

                public void setChufang_type(String chufang_type) {
                    this.chufang_type = chufang_type;
                }

                public String getImage() {
                    return image;
                }

                public void setImage(String image) {
                    this.image = image;
                }

                public String getGoods_name() {
                    return goods_name;
                }

                public void setGoods_name(String goods_name) {
                    this.goods_name = goods_name;
                }

                public String getGoods_attr() {
                    return goods_attr;
                }

                public void setGoods_attr(String goods_attr) {
                    this.goods_attr = goods_attr;
                }

                public String getGoods_price() {
                    return goods_price;
                }

                public void setGoods_price(String goods_price) {
                    this.goods_price = goods_price;
                }

                public int getTotal_num() {
                    return total_num;
                }

                public void setTotal_num(int total_num) {
                    this.total_num = total_num;
                }
            }
        }
    }
}
