/*
 * Holds a list of notice summaries wrapped as code, msg and data, where the list is data's own
 * data field. Each summary has an id, title, image and a creation time already in text form. The
 * classes only hold values.
 */
package com.lanrenia.drugstore.ui.home.bean;

import java.util.List;

public class NoticeListBean {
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
         * Nested under the outer data object, so the path from the root to the list is data.data.
         */
        private List<DataBeanX> data;

        public List<DataBeanX> getData() {
            return data;
        }

        public void setData(List<DataBeanX> data) {
            this.data = data;
        }

        public static class DataBeanX {
            /**
             * The int key of one summary; nothing here checks that it is unique within the list.
             */
            private int id;
            private String title;
            private String image;
            /**
             * Already a display string, so no date parsing or time zone handling happens here.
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

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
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
