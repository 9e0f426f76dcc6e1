/*
 * Holds a draw-list reply: code, msg and data with a listdata list of id/title entries plus a
 * luckydraw_explain string. The list and the text are independent fields; nothing here links an
 * entry to the explanation.
 */
package com.lanrenia.drugstore.ui.home.bean;

import java.util.List;

public class DrawListBean {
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
        private List<ListdataBean> listdata;
        /**
         * Text is kept exactly as set; no trimming or formatting is applied.
         */
        private String luckydraw_explain;

        public List<ListdataBean> getListdata() {
            return listdata;
        }

        /**
         * Stores the caller's list reference, so later edits to it change what getListdata
         * returns.
         */
        public void setListdata(List<ListdataBean> listdata) {
            this.listdata = listdata;
        }

        public String getLuckydraw_explain() {
            return luckydraw_explain;
        }

        public void setLuckydraw_explain(String luckydraw_explain) {
            this.luckydraw_explain = luckydraw_explain;
        }

        /**
         * Entry with an int id, 0 when unset, and a title.
         */
        public static class ListdataBean {
            private int id;
            private String title;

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
        }
    }
}
