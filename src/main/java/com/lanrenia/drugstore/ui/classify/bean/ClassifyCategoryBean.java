/*
 * Holds a category-tree reply: code, msg and data.categorydata, a list of top-level categories
 * with id, name, image and a childlist of id/name children. Its shape matches ArticleCategoryBean
 * except that top-level entries also carry an image. The two share no type, so an object of one
 * cannot be passed as the other.
 */
package com.lanrenia.drugstore.ui.classify.bean;

import java.util.List;

public class ClassifyCategoryBean {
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
        private List<CategorydataBean> categorydata;

        public List<CategorydataBean> getCategorydata() {
            return categorydata;
        }

        public void setCategorydata(List<CategorydataBean> categorydata) {
            // Stores the caller's list reference, not a copy.
            this.categorydata = categorydata;
        }

        public static class CategorydataBean {
            private int id;
            private String name;
            /**
             * Only the top level has an image; children carry only an id and a name.
             */
            private String image;
            /**
             * Null, not an empty list, when unset, so check for null before iterating.
             */
            private List<ChildlistBean> childlist;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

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

            public List<ChildlistBean> getChildlist() {
                return childlist;
            }

            public void setChildlist(List<ChildlistBean> childlist) {
                this.childlist = childlist;
            }

            /**
             * Second and last level of the tree: it has no childlist, so nesting stops here.
             */
            public static class ChildlistBean {
                private int id;
                private String name;

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }
            }
        }
    }
}
