/*
 * Holds the reply for one order: code and msg, then data, whose order field is an OrderBean
 * reached as getData().getOrder(). OrderBean carries the order number, status and delivery as int
 * codes each beside a ready-made text, the money figures as strings, an address and the list of
 * goods. Nested objects and lists are null until set, so each step of a chain such as
 * getData().getOrder().getAddress() can be null.
 */
package com.lanrenia.drugstore.ui.mine.bean;

import java.util.List;

public class OrderDetailBean {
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
        private OrderBean order;

        public OrderBean getOrder() {
            return order;
        }

        public void setOrder(OrderBean order) {
            this.order = order;
        }

        public static class OrderBean {
            private String order_no;
            private String hexiaoma;
            /**
             * The int drives behaviour while customer_status_text is what is shown, as
             * OrderListAdapter does with its own order bean. There, 10 gets 取消订单 and 立即支付, 11 gets
             * 查看核销码, 20 gets 申请退款, 30 gets 确认收货, 40 gets 开发票 and 去评价, 60 gets 开发票 and 查看评价, and
             * any other code gets no buttons. ReturnListAdapter allows a cancel only at 50. An
             * unset code reads 0, which the list adapter treats as a status with no buttons.
             */
            private int customer_status;
            /**
             * Shown as given; it is not derived from customer_status here, so the two can disagree
             * if only one is set.
             */
            private String customer_status_text;
            private String creattime_text;
            /**
             * An int code paired with send_type_text; branch on the int and show the text, since
             * nothing here maps one to the other.
             */
            private int send_type;
            private String send_type_text;
            private String paytype_text;
            /**
             * An int flag, not a boolean, so a test compares it with a number; coupon_money is a
             * separate string that this class does not tie to the flag.
             */
            private int is_coupon;
            /**
             * coupon_money, score_money, total_price and pay_money are all Strings, so this class
             * does no arithmetic on them. Comparing or adding them needs each parsed first, since
             * "85.00" + "5.00" as strings gives "85.005.00". Concatenation shows them as given, as
             * OrderListAdapter does with pay_money after ￥.
             */
            private String coupon_money;
            private String score_money;
            private String total_price;
            private String pay_money;
            private String remark;
            /**
             * One object holds the contact and place fields as well as store_name and
             * store_address. This class requires none of them, so any can be null.
             */
            private AddressBean address;
            /**
             * Null until set, which a loop must check apart from an empty list. getGoods() returns
             * the stored list itself, so changes made through it reach this order.
             */
            private List<GoodsBean> goods;

            public String getOrder_no() {
                return order_no;
            }

            public void setOrder_no(String order_no) {
                this.order_no = order_no;
            }

            public String getHexiaoma() {
                return hexiaoma;
            }

            public void setHexiaoma(String hexiaoma) {
                this.hexiaoma = hexiaoma;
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

            public String getCreattime_text() {
                return creattime_text;
            }

            public void setCreattime_text(String creattime_text) {
                this.creattime_text = creattime_text;
            }

            public int getSend_type() {
                return send_type;
            }

            public void setSend_type(int send_type) {
                this.send_type = send_type;
            }

            public String getSend_type_text() {
                return send_type_text;
            }

            public void setSend_type_text(String send_type_text) {
                this.send_type_text = send_type_text;
            }

            public String getPaytype_text() {
                return paytype_text;
            }

            public void setPaytype_text(String paytype_text) {
                this.paytype_text = paytype_text;
            }

            public int getIs_coupon() {
                return is_coupon;
            }

            public void setIs_coupon(int is_coupon) {
                this.is_coupon = is_coupon;
            }

            public String getCoupon_money() {
                return coupon_money;
            }

            public void setCoupon_money(String coupon_money) {
                this.coupon_money = coupon_money;
            }

            public String getScore_money() {
                return score_money;
            }

            public void setScore_money(String score_money) {
                this.score_money = score_money;
            }

            public String getTotal_price() {
                return total_price;
            }

            public void setTotal_price(String total_price) {
                this.total_price = total_price;
            }

            public String getPay_money() {
                return pay_money;
            }

            public void setPay_money(String pay_money) {
                this.pay_money = pay_money;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public AddressBean getAddress() {
                return address;
            }

            public void setAddress(AddressBean address) {
                this.address = address;
            }

            public List<GoodsBean> getGoods() {
                return goods;
            }

            public void setGoods(List<GoodsBean> goods) {
                this.goods = goods;
            }

            /**
             * Shares address_id and the contact and place fields with AddressListBean.ListBean,
             * lacks its isdefault, and adds store_name and store_address. As a separate type, one
             * cannot stand in for the other without copying field by field.
             */
            public static class AddressBean {
                private int address_id;
                private String name;
                private String phone;
                private String province;
                private String city;
                private String region;
                private String detail;
                private String store_name;
                private String store_address;

                public int getAddress_id() {
                    return address_id;
                }

                public void setAddress_id(int address_id) {
                    this.address_id = address_id;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getPhone() {
                    return phone;
                }

                public void setPhone(String phone) {
                    this.phone = phone;
                }

                public String getProvince() {
                    return province;
                }

                public void setProvince(String province) {
                    this.province = province;
                }

                public String getCity() {
                    return city;
                }

                public void setCity(String city) {
                    this.city = city;
                }

                public String getRegion() {
                    return region;
                }

                public void setRegion(String region) {
                    this.region = region;
                }

                public String getDetail() {
                    return detail;
                }

                public void setDetail(String detail) {
                    this.detail = detail;
                }

                public String getStore_name() {
                    return store_name;
                }

                public void setStore_name(String store_name) {
                    this.store_name = store_name;
                }

                public String getStore_address() {
                    return store_address;
                }

                public void setStore_address(String store_address) {
                    this.store_address = store_address;
                }
            }

            public static class GoodsBean {
                /**
                 * Kept as a String as in the BrowseBean and CollectListBean items; this class does
                 * not check its value.
                 */
                private String chufang_type;
                private String image;
                private String goods_name;
                private String goods_attr;
                /**
                 * The price is text, so any product with total_num needs it parsed first; this
                 * class holds no computed total.
                 */
                private String goods_price;
                /**
                 * The count for this line. OrderListAdapter sums the same field over an order's
                 * goods for its summary, so goods of 2 and 3 give 共5件商品. An unset count reads 0
                 * and adds nothing.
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
