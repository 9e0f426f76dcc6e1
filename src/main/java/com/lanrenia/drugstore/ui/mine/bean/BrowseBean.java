/*
 * Holds one page of browsed goods: code and msg, then data, whose pagedata object holds the list
 * in its own data field. The items are therefore at getData().getPagedata().getData(). Each item
 * has a chufang_type string, an image, a name and a lowest price as text, plus the two booleans
 * isShow and isSelect.
 */
package com.lanrenia.drugstore.ui.mine.bean;

import java.util.List;

public class BrowseBean {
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
        private PagedataBean pagedata;

        public PagedataBean getPagedata() {
            return pagedata;
        }

        public void setPagedata(PagedataBean pagedata) {
            this.pagedata = pagedata;
        }

        public static class PagedataBean {
            private List<DataBean> data;

            public List<DataBean> getData() {
                return data;
            }

            public void setData(List<DataBean> data) {
                this.data = data;
            }

            /**
             * Unlike CollectListBean's item, this one has no goods_id or browsehistory_id, so
             * nothing in it identifies the goods for a later call.
             */
            public static class DataBean {
                private String chufang_type;
                private String image;
                private String goods_name;
                /**
                 * The price stays a String, so it is shown as given and has to be parsed before
                 * any sum or comparison.
                 */
                private String goods_min_price;
                /**
                 * isShow and isSelect start false on every new item. Their setters are setShow and
                 * setSelect and their getters isShow() and isSelect(), so under JavaBeans naming
                 * the properties are show and select, not isShow and isSelect.
                 */
                private boolean isShow;
                private boolean isSelect;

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

                public String getGoods_min_price() {
                    return goods_min_price;
                }

                public void setGoods_min_price(String goods_min_price) {
                    this.goods_min_price = goods_min_price;
                }

                public boolean isShow() {
                    return isShow;
                }

                public void setShow(boolean isShow) {
                    this.isShow = isShow;
                }

                public boolean isSelect() {
                    return isSelect;
                }

                public void setSelect(boolean isSelect) {
                    this.isSelect = isSelect;
                }
            }
        }
    }
}
