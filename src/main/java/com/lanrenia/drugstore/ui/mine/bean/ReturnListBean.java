/*
 * Holds a list of return requests. Data wraps a ListBean whose list has one DataBean per request,
 * with its refundid, status text and the OrderBean it belongs to, and each OrderBean holds
 * GoodsBean lines. A goods line is reached through getData().getList().getData(), then
 * getOrder().getGoods() on an entry, so a null can appear at any of these steps. The classes only
 * store and return fields and keep no rule between them.
 */
package com.lanrenia.drugstore.ui.mine.bean;

import java.util.List;

public class ReturnListBean {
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
         * There is an extra ListBean layer between data and the list, unlike OrderListBean, where
         * the wrapper holds the list directly. Code written for one shape will not fit the other.
         */
        private ListBean list;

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
                 * This is the only numeric id in an entry; the order part carries order_no as text
                 * but no id of its own.
                 */
                private int refundid;
                private String check_status_text;
                private OrderBean order;

                public int getRefundid() {
                    return refundid;
                }

                public void setRefundid(int refundid) {
                    this.refundid = refundid;
                }

                public String getCheck_status_text() {
                    return check_status_text;
                }

                public void setCheck_status_text(String check_status_text) {
                    this.check_status_text = check_status_text;
                }

                public OrderBean getOrder() {
                    return order;
                }

                public void setOrder(OrderBean order) {
                    this.order = order;
                }

                /**
                 * This OrderBean is smaller than the one in ReturnDetailBean: it has only
                 * order_no, customer_status and goods, with no money or time fields.
                 */
                public static class OrderBean {
                    private String order_no;
                    /**
                     * An int status that reads 0 when unset. It sits beside the outer entry's
                     * separate check_status_text, and the two are not linked here.
                     */
                    private int customer_status;
                    private List<GoodsBean> goods;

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

                    public List<GoodsBean> getGoods() {
                        return goods;
                    }

                    public void setGoods(List<GoodsBean> goods) {
                        this.goods = goods;
                    }

                    /**
                     * This class has the same five String fields as the GoodsBean in
                     * ReturnDetailBean but is a separate type, so one can't be used where the
                     * other is expected without converting it.
                     */
                    public static class GoodsBean {
                        private String chufang_type;
                        private String image;
                        private String goods_name;
                        private String goods_attr;
                        private String goods_price;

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
                    }
                }
            }
        }
    }
}
