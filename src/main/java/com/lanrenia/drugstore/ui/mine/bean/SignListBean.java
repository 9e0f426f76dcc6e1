/*
 * Holds a sign-in status reply. Data carries successions, today_signed as an int, the
 * signin_isfillup String and a list of ThisweekDaysBean, one per listed day, each with its date
 * texts, score and signed value. Fields are only stored and returned, and nothing ties successions
 * to the days in the list.
 */
package com.lanrenia.drugstore.ui.mine.bean;

import java.util.List;

public class SignListBean {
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
        private int successions;
        /**
         * This is an int rather than a boolean, so callers compare it with a number; an unset
         * value reads as 0.
         */
        private int today_signed;
        /**
         * This is a String, unlike the int today_signed, so checks on the two need different
         * comparisons.
         */
        private String signin_isfillup;
        /**
         * Nothing here limits the list to a given length or order, so callers that read a fixed
         * day by index should check the size first.
         */
        private List<ThisweekDaysBean> thisweek_days;

        public int getSuccessions() {
            return successions;
        }

        public void setSuccessions(int successions) {
            this.successions = successions;
        }

        public int getToday_signed() {
            return today_signed;
        }

        public void setToday_signed(int today_signed) {
            this.today_signed = today_signed;
        }

        public String getSignin_isfillup() {
            return signin_isfillup;
        }

        public void setSignin_isfillup(String signin_isfillup) {
            this.signin_isfillup = signin_isfillup;
        }

        public List<ThisweekDaysBean> getThisweek_days() {
            return thisweek_days;
        }

        public void setThisweek_days(List<ThisweekDaysBean> thisweek_days) {
            this.thisweek_days = thisweek_days;
        }

        public static class ThisweekDaysBean {
            private String date;
            private String shortdate;
            /**
             * The score is a String here, although the signed value beside it is an int.
             */
            private String score;
            private int signed;

            public String getDate() {
                return date;
            }

            public void setDate(String date) {
                this.date = date;
            }

            public String getShortdate() {
                return shortdate;
            }

            public void setShortdate(String shortdate) {
                this.shortdate = shortdate;
            }

            public String getScore() {
                return score;
            }

            public void setScore(String score) {
                this.score = score;
            }

            public int getSigned() {
                return signed;
            }

            public void setSigned(int signed) {
                this.signed = signed;
            }
        }
    }
}
