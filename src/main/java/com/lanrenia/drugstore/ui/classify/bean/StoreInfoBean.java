/*
 * Holds a store-info reply: code, msg and data with store_name and store_address strings.
 */
package com.lanrenia.drugstore.ui.classify.bean;

public class StoreInfoBean {
    /**
     * code is a primitive int, so a reply without it reads 0 rather than null and cannot be told
     * apart from a real 0.
     */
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

    /**
     * Both fields stay null until their setters run.
     */
    public static class DataBean {
        private String store_name;
        private String store_address;

        public String getStore_name() {
            return store_name;
        }

        public void setStore_name(String store_name) {
            this.store_name = store_name;
        }

        public String getStore_address() {
            return store_address;
        }

        public void setStore_address(String store_address) {
            this.store_address = store_address;
        }
    }
}
