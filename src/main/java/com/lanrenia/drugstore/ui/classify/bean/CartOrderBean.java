/*
 * Holds a reply whose data lists goods lines and an order_total_price string. Each line has
 * chufang_type, image, goods_name, goods_sku_attr, goods_price and total_num. Unlike CartBean's
 * lines, these have no ids and no selection flag, so an item cannot be traced back to a cart entry
 * from this bean alone.
 */
package com.lanrenia.drugstore.ui.classify.bean;

import java.util.List;

public class CartOrderBean {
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
        private List<GoodsListBean> goods_list;
        /**
         * The total is kept as a String exactly as set; no code here adds up goods_price times
         * total_num, so it can differ from the line sum if the two are set independently.
         */
        private String order_total_price;

        public List<GoodsListBean> getGoods_list() {
            return goods_list;
        }

        /**
         * Stores the given list itself; later changes to it show through getGoods_list.
         */
        public void setGoods_list(List<GoodsListBean> goods_list) {
            this.goods_list = goods_list;
        }

        public String getOrder_total_price() {
            return order_total_price;
        }

        public void setOrder_total_price(String order_total_price) {
            this.order_total_price = order_total_price;
        }

        public static class GoodsListBean {
            /**
             * chufang_type is a String, as in CartBean, so comparisons must use equals rather than
             * ==.
             */
            private String chufang_type;
            private String image;
            private String goods_name;
            private String goods_sku_attr;
            /**
             * Unit price as text; parse it before any arithmetic.
             */
            private String goods_price;
            /**
             * Line quantity; 0 when unset.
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

            public String getGoods_sku_attr() {
                return goods_sku_attr;
            }

            public void setGoods_sku_attr(String goods_sku_attr) {
                this.goods_sku_attr = goods_sku_attr;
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
