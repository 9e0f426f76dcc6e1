/*
 * Holds a reply with code, msg and a DataBean that pairs an expiry text with two lists. The
 * listdata items carry an int id, a title and two price strings, and the vip_quanyi items carry a
 * title and an image string. The expiry text and both lists are independent: a caller reads each
 * through getData() and may find any of them null. No member checks or converts its value.
 */
package com.lanrenia.drugstore.ui.mine.bean;

import java.util.List;

public class VipListBean {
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
         * Kept as display text, not as a date, so comparing or sorting by this value needs parsing
         * first.
         */
        private String vip_expire_time_text;
        private List<ListdataBean> listdata;
        private List<VipQuanyiBean> vip_quanyi;

        public String getVip_expire_time_text() {
            return vip_expire_time_text;
        }

        public void setVip_expire_time_text(String vip_expire_time_text) {
            this.vip_expire_time_text = vip_expire_time_text;
        }

        public List<ListdataBean> getListdata() {
            return listdata;
        }

        public void setListdata(List<ListdataBean> listdata) {
            this.listdata = listdata;
        }

        public List<VipQuanyiBean> getVip_quanyi() {
            return vip_quanyi;
        }

        public void setVip_quanyi(List<VipQuanyiBean> vip_quanyi) {
            this.vip_quanyi = vip_quanyi;
        }

        public static class ListdataBean {
            private int id;
            private String title;
            /**
             * prices and line_prices are both strings; the class neither compares them nor
             * enforces any order between them.
             */
            private String prices;
            private String line_prices;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getPrices() {
                return prices;
            }

            public void setPrices(String prices) {
                this.prices = prices;
            }

            public String getLine_prices() {
                return line_prices;
            }

            public void setLine_prices(String line_prices) {
                this.line_prices = line_prices;
            }
        }

        public static class VipQuanyiBean {
            private String title;
            /**
             * Stored as given; when it is a server-relative path, CommonUtils.getUrl prefixes
             * Urls.IMG_URL, and a value starting with http passes through unchanged.
             */
            private String image;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }
        }
    }
}
