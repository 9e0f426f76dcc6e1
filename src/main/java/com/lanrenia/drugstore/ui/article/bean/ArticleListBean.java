/*
 * Holds an article-list reply: code, msg and a DataBeanX wrapper whose own data field is the
 * article list, so items are reached as getData().getData(). Each article carries id, title,
 * description, image, views and createtime_text. Unset ints read 0; unset strings and lists read
 * null.
 */
package com.lanrenia.drugstore.ui.article.bean;

import java.util.List;

public class ArticleListBean {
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
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        /**
         * Stores the caller's list itself, not a copy, so later adds or removes on that list
         * change what getData returns.
         */
        public void setData(List<DataBean> data) {
            this.data = data;
        }

        public static class DataBean {
            private int id;
            private String title;
            private String description;
            private String image;
            /**
             * Read count as an int; a missing value leaves it at 0, which cannot be told apart
             * from a real zero.
             */
            private int views;
            /**
             * Creation time is kept as a String rather than a number or date type, so date
             * arithmetic needs parsing first.
             */
            private String createtime_text;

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

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public int getViews() {
                return views;
            }

            public void setViews(int views) {
                this.views = views;
            }

            public String getCreatetime_text() {
                return createtime_text;
            }

            public void setCreatetime_text(String createtime_text) {
                this.createtime_text = createtime_text;
            }
        }
    }
}
