/*
 * Holds a cart reply: code, msg and a goods_list of cart lines. Each line has two ids, display
 * fields, a price string, a quantity and a selection flag. The selection flag is the only member
 * whose accessors do not mirror its field name, so a bean mapper sees it as the property select.
 */
package com.lanrenia.drugstore.ui.cart.bean;

import java.util.List;

public class CartBean {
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
         * The setter keeps the caller's list instance rather than a copy, so adding or removing
         * entries there changes what getGoods_list returns.
         */
        private List<GoodsListBean> goods_list;

        public List<GoodsListBean> getGoods_list() {
            return goods_list;
        }

        public void setGoods_list(List<GoodsListBean> goods_list) {
            this.goods_list = goods_list;
        }

        public static class GoodsListBean {
            /**
             * cart_id and goods_id are separate ints, and both read 0 when unset.
             */
            private int cart_id;
            private int goods_id;
            private String chufang_type;
            private String image;
            private String goods_name;
            private String goods_sku_attr;
            /**
             * Price is held as a String, so any sum or comparison must parse it first.
             */
            private String goods_price;
            /**
             * Quantity as an int; 0 if never set.
             */
            private int total_num;
            /**
             * Starts false for every new item, since Java zeroes boolean fields; nothing in this
             * class changes it except setSelect.
             */
            private boolean isSelect;

            public int getCart_id() {
                return cart_id;
            }

            public void setCart_id(int cart_id) {
                this.cart_id = cart_id;
            }

            public int getGoods_id() {
                return goods_id;
            }

            public void setGoods_id(int goods_id) {
                this.goods_id = goods_id;
            }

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

            /**
             * JavaBean naming makes this the getter for the property select, so mappers use the
             * name select, not isSelect.
             */
            public boolean isSelect() {
                return isSelect;
            }

            public void setSelect(boolean isSelect) {
                this.isSelect = isSelect;
            }
        }
    }
}
