/*
 * Holds the parsed reply for the home screen: an envelope of code, msg and data, where data
 * carries three lists. HomeFragment turns the "home" reply into this class with fastjson. It then
 * passes homeBannerList to the banner, firstCategoryList to the four-column category grid and
 * cuxiaoGoodsList to the horizontal promotion row. Each nested class is a plain holder whose
 * getters and setters only read and write one field, so JSON keys must match the property names
 * for values to land.
 */
package com.lanrenia.drugstore.ui.home.bean;

import java.util.List;

public class HomeDataBean {
    private int code;
    private String msg;
    /**
     * HomeFragment reads data and its lists with no null check, so a reply it handles must carry a
     * data object.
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

    /**
     * In HomeFragment each of these lists replaces the whole contents of its matching row, so an
     * empty list empties that row.
     */
    public static class DataBean {
        private List<HomeBannerListBean> homeBannerList;
        private List<FirstCategoryListBean> firstCategoryList;
        private List<CuxiaoGoodsListBean> cuxiaoGoodsList;

        public List<HomeBannerListBean> getHomeBannerList() {
            return homeBannerList;
        }

        public void setHomeBannerList(List<HomeBannerListBean> homeBannerList) {
            this.homeBannerList = homeBannerList;
        }

        public List<FirstCategoryListBean> getFirstCategoryList() {
            return firstCategoryList;
        }

        public void setFirstCategoryList(List<FirstCategoryListBean> firstCategoryList) {
            this.firstCategoryList = firstCategoryList;
        }

        public List<CuxiaoGoodsListBean> getCuxiaoGoodsList() {
            return cuxiaoGoodsList;
        }

        public void setCuxiaoGoodsList(List<CuxiaoGoodsListBean> cuxiaoGoodsList) {
            this.cuxiaoGoodsList = cuxiaoGoodsList;
        }

        public static class HomeBannerListBean {
            private String image;

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }
        }

        public static class FirstCategoryListBean {
            private String name;
            private String image;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }
        }

        public static class CuxiaoGoodsListBean {
            /**
             * Used by HomeFragment as the int "id" extra when a promotion item is tapped and its
             * detail screen is opened.
             */
            private int id;
            private String image;
            /**
             * Kept as the text received rather than a number, so any code that compares or adds
             * prices must parse it first.
             */
            private String goods_min_price;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public String getGoods_min_price() {
                return goods_min_price;
            }

            public void setGoods_min_price(String goods_min_price) {
                this.goods_min_price = goods_min_price;
            }
        }
    }
}
