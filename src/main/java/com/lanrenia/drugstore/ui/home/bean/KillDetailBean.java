/*
 * Holds the parsed detail of one flash-sale good, wrapped as code, msg and data. Under data sit
 * two parts. detail holds the good's own fields: images, prices, stock, sales, flash-sale text and
 * stop time. specData holds the spec choices: spec_attr, the groups of choosable values, and
 * spec_list, one entry per SKU with its own price, stock and image in form. Nothing in these
 * classes links a chosen set of spec_items to a spec_list entry or checks stock, so callers must
 * do that matching. Each getter and setter only reads or writes one field.
 */
package com.lanrenia.drugstore.ui.home.bean;

import java.util.List;

public class KillDetailBean {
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
         * detail and specData are separate objects, and nothing here gives either a default, so
         * either stays null until its setter is called.
         */
        private DetailBean detail;
        private SpecDataBean specData;

        public DetailBean getDetail() {
            return detail;
        }

        public void setDetail(DetailBean detail) {
            this.detail = detail;
        }

        public SpecDataBean getSpecData() {
            return specData;
        }

        public void setSpecData(SpecDataBean specData) {
            this.specData = specData;
        }

        public static class DetailBean {
            private int goods_id;
            private String goods_name;
            private String image;
            /**
             * A list of image strings kept apart from the single image field; neither is filled
             * from the other.
             */
            private List<String> imgs_url;
            private String goods_min_price;
            /**
             * Like goods_min_price, a price kept as text; nothing here parses it or checks it
             * against the minimum.
             */
            private String goods_max_line_price;
            /**
             * A single stock count for the good, separate from each SKU's stock_num in FormBean;
             * nothing here keeps the two in step.
             */
            private int z_stock_num;
            private int goods_sales;
            /**
             * An int rather than a boolean, so it holds whatever codes the reply uses; this class
             * gives the values no meaning.
             */
            private int is_collection;
            private String spec_type;
            /**
             * Kept as one string exactly as received; nothing here parses, strips or shortens it.
             */
            private String content;
            private int seckill_status;
            /**
             * Stored apart from seckill_status; nothing here derives one from the other or checks
             * that they agree.
             */
            private String seckill_text;
            /**
             * A long, so values past int range fit; this class fixes no unit or time zone for it.
             */
            private long stop_time;

            public int getGoods_id() {
                return goods_id;
            }

            public void setGoods_id(int goods_id) {
                this.goods_id = goods_id;
            }

            public String getGoods_name() {
                return goods_name;
            }

            public void setGoods_name(String goods_name) {
                this.goods_name = goods_name;
            }

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public List<String> getImgs_url() {
                return imgs_url;
            }

            public void setImgs_url(List<String> imgs_url) {
                this.imgs_url = imgs_url;
            }

            public String getGoods_min_price() {
                return goods_min_price;
            }

            public void setGoods_min_price(String goods_min_price) {
                this.goods_min_price = goods_min_price;
            }

            public String getGoods_max_line_price() {
                return goods_max_line_price;
            }

            public void setGoods_max_line_price(String goods_max_line_price) {
                this.goods_max_line_price = goods_max_line_price;
            }

            public int getZ_stock_num() {
                return z_stock_num;
            }

            public void setZ_stock_num(int z_stock_num) {
                this.z_stock_num = z_stock_num;
            }

            public int getGoods_sales() {
                return goods_sales;
            }

            public void setGoods_sales(int goods_sales) {
                this.goods_sales = goods_sales;
            }

            public int getIs_collection() {
                return is_collection;
            }

            public void setIs_collection(int is_collection) {
                this.is_collection = is_collection;
            }

            public String getSpec_type() {
                return spec_type;
            }

            public void setSpec_type(String spec_type) {
                this.spec_type = spec_type;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public int getSeckill_status() {
                return seckill_status;
            }

            public void setSeckill_status(int seckill_status) {
                this.seckill_status = seckill_status;
            }

            public String getSeckill_text() {
                return seckill_text;
            }

            public void setSeckill_text(String seckill_text) {
                this.seckill_text = seckill_text;
            }

            public long getStop_time() {
                return stop_time;
            }

            public void setStop_time(long stop_time) {
                this.stop_time = stop_time;
            }
        }

        /**
         * spec_attr and spec_list are two independent lists; their order and sizes are not tied to
         * each other here.
         */
        public static class SpecDataBean {
            private List<SpecAttrBean> spec_attr;
            private List<SpecListBean> spec_list;

            public List<SpecAttrBean> getSpec_attr() {
                return spec_attr;
            }

            public void setSpec_attr(List<SpecAttrBean> spec_attr) {
                this.spec_attr = spec_attr;
            }

            public List<SpecListBean> getSpec_list() {
                return spec_list;
            }

            public void setSpec_list(List<SpecListBean> spec_list) {
                this.spec_list = spec_list;
            }

            /**
             * One group of choices: group_name labels it and spec_items holds its values in the
             * order given.
             */
            public static class SpecAttrBean {
                private String group_name;
                private List<SpecItemsBean> spec_items;
                /**
                 * With the getter isChooseNum and the setter setChooseNum, the bean property is
                 * chooseNum, not isChooseNum; a new group starts at false until setChooseNum is
                 * called.
                 */
                private boolean isChooseNum;

                public String getGroup_name() {
                    return group_name;
                }

                public void setGroup_name(String group_name) {
                    this.group_name = group_name;
                }

                public List<SpecItemsBean> getSpec_items() {
                    return spec_items;
                }

                public void setSpec_items(List<SpecItemsBean> spec_items) {
                    this.spec_items = spec_items;
                }

                public boolean isChooseNum() {
                    return isChooseNum;
                }

                public void setChooseNum(boolean isChooseNum) {
                    this.isChooseNum = isChooseNum;
                }

                public static class SpecItemsBean {
                    /**
                     * The int key of one choosable value; nothing here checks that it is unique
                     * within or across groups.
                     */
                    private int item_id;
                    private String spec_value;
                    /**
                     * A new item holds "1" until setStatus runs, so an item whose source sets no
                     * status keeps "1" rather than null.
                     */
                    private String status = "1";

                    public int getItem_id() {
                        return item_id;
                    }

                    public void setItem_id(int item_id) {
                        this.item_id = item_id;
                    }

                    public String getSpec_value() {
                        return spec_value;
                    }

                    public void setSpec_value(String spec_value) {
                        this.spec_value = spec_value;
                    }

                    public String getStatus() {
                        return status;
                    }

                    public void setStatus(String status) {
                        this.status = status;
                    }
                }
            }

            public static class SpecListBean {
                /**
                 * Held as a string, while item_id in SpecItemsBean is an int.
                 */
                private String spec_sku_id;
                private FormBean form;

                public String getSpec_sku_id() {
                    return spec_sku_id;
                }

                public void setSpec_sku_id(String spec_sku_id) {
                    this.spec_sku_id = spec_sku_id;
                }

                public FormBean getForm() {
                    return form;
                }

                public void setForm(FormBean form) {
                    this.form = form;
                }

                public static class FormBean {
                    /**
                     * The SKU's own price as text, held apart from the prices in detail.
                     */
                    private String goods_price;
                    /**
                     * Stock for this SKU alone, as an int; zero or negative values are stored as
                     * given.
                     */
                    private int stock_num;
                    /**
                     * Image for this SKU, separate from detail's image and imgs_url.
                     */
                    private String spec_image;

                    public String getGoods_price() {
                        return goods_price;
                    }

                    public void setGoods_price(String goods_price) {
                        this.goods_price = goods_price;
                    }

                    public int getStock_num() {
                        return stock_num;
                    }

                    public void setStock_num(int stock_num) {
                        this.stock_num = stock_num;
                    }

                    public String getSpec_image() {
                        return spec_image;
                    }

                    public void setSpec_image(String spec_image) {
                        this.spec_image = spec_image;
                    }
                }
            }
        }
    }
}
