/*
 * Holds the list of flash-sale time slots returned by the server, wrapped as code, msg and data.
 * Each slot carries an id, a time label and two separate status fields, one text (state) and one
 * int (status). The class stores them side by side and never checks that they agree.
 */
package com.lanrenia.drugstore.ui.home.bean;

import java.util.List;

public class KillTimeBean {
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
         * Slots stay in the order of the list they were set from; nothing here sorts them.
         */
        private List<SeckillTimeBean> seckillTime;

        public List<SeckillTimeBean> getSeckillTime() {
            return seckillTime;
        }

        public void setSeckillTime(List<SeckillTimeBean> seckillTime) {
            this.seckillTime = seckillTime;
        }

        public static class SeckillTimeBean {
            private int id;
            /**
             * Kept as the text the reply gives; nothing here parses it into a clock time.
             */
            private String time;
            private String state;
            private int status;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getTime() {
                return time;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public String getState() {
                return state;
            }

            public void setState(String state) {
                this.state = state;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }
        }
    }
}
