/*
 * Holds a reply whose data part carries a single String, haibao, next to the usual code and msg.
 * getData().getHaibao() reads it, and either call may return null if its setter never ran.
 */
package com.lanrenia.drugstore.ui.mine.bean;

public class PosterBean {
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
        private String haibao;

        public String getHaibao() {
            return haibao;
        }

        public void setHaibao(String haibao) {
            this.haibao = haibao;
        }
    }
}
