/*
 * Holds a draw reply: code, msg and data carrying one int, key.
 */
package com.lanrenia.drugstore.ui.home.bean;

public class DrawBean {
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
         * key is an int, so an unset value reads 0 and cannot be told from a real 0; it is the
         * only field data carries.
         */
        private int key;

        public int getKey() {
            return key;
        }

        public void setKey(int key) {
            this.key = key;
        }
    }
}
