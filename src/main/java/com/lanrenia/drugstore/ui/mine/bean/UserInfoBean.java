/*
 * Holds a reply with an int code, a msg string and one DataBean that groups a user record, an int
 * user_coupon_number and an order-count record. UserinfoBean carries profile strings and int
 * counters, and OrderInfoBean carries five int counts. Callers go through getData() and then
 * getUserinfo() or getOrderInfo(), and each of these returns null if it was never set. Every
 * member is a plain field with a getter and a setter, and none of them checks its value.
 */
package com.lanrenia.drugstore.ui.mine.bean;

public class UserInfoBean {
    private int code;
    private String msg;
    /**
     * Null until set; both nested records hang off it.
     */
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
        private UserinfoBean userinfo;
        /**
         * Because this is an int, an unset value reads as 0 rather than null, so a reader cannot
         * tell a missing count from a real zero.
         */
        private int user_coupon_number;
        private OrderInfoBean orderInfo;

        public UserinfoBean getUserinfo() {
            return userinfo;
        }

        public void setUserinfo(UserinfoBean userinfo) {
            this.userinfo = userinfo;
        }

        public int getUser_coupon_number() {
            return user_coupon_number;
        }

        public void setUser_coupon_number(int user_coupon_number) {
            this.user_coupon_number = user_coupon_number;
        }

        public OrderInfoBean getOrderInfo() {
            return orderInfo;
        }

        public void setOrderInfo(OrderInfoBean orderInfo) {
            this.orderInfo = orderInfo;
        }

        public static class UserinfoBean {
            private String nickname;
            private String avatar;
            /**
             * mobile and mobile_hide are independent strings; nothing here derives one from the
             * other, so setting one leaves the other unchanged.
             */
            private String mobile;
            private String mobile_hide;
            /**
             * money is a string, while score and jingyanzhi are ints, so money needs parsing, for
             * example with BigDecimal, before any arithmetic.
             */
            private String money;
            private int score;
            private int jingyanzhi;
            /**
             * Stored as an int, not a boolean, and the class gives no meaning to particular
             * values, so checks must compare it against numbers.
             */
            private int is_vip;

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public String getMobile() {
                return mobile;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }

            public String getMobile_hide() {
                return mobile_hide;
            }

            public void setMobile_hide(String mobile_hide) {
                this.mobile_hide = mobile_hide;
            }

            public String getMoney() {
                return money;
            }

            public void setMoney(String money) {
                this.money = money;
            }

            public int getScore() {
                return score;
            }

            public void setScore(int score) {
                this.score = score;
            }

            public int getJingyanzhi() {
                return jingyanzhi;
            }

            public void setJingyanzhi(int jingyanzhi) {
                this.jingyanzhi = jingyanzhi;
            }

            public int getIs_vip() {
                return is_vip;
            }

            public void setIs_vip(int is_vip) {
                this.is_vip = is_vip;
            }
        }

        public static class OrderInfoBean {
            /**
             * All five counts are ints that default to 0, so a record with no fields set reports
             * zero for every one.
             */
            private int nopay_num;
            private int underway_num;
            private int success_num;
            private int nocomment_num;
            private int return_num;

            public int getNopay_num() {
                return nopay_num;
            }

            public void setNopay_num(int nopay_num) {
                this.nopay_num = nopay_num;
            }

            public int getUnderway_num() {
                return underway_num;
            }

            public void setUnderway_num(int underway_num) {
                this.underway_num = underway_num;
            }

            public int getSuccess_num() {
                return success_num;
            }

            public void setSuccess_num(int success_num) {
                this.success_num = success_num;
            }

            public int getNocomment_num() {
                return nocomment_num;
            }

            public void setNocomment_num(int nocomment_num) {
                this.nocomment_num = nocomment_num;
            }

            public int getReturn_num() {
                return return_num;
            }

            public void setReturn_num(int return_num) {
                this.return_num = return_num;
            }
        }
    }
}
