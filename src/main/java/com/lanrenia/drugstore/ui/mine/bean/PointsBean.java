/*
 * Holds a points reply. Besides code and msg, the data part carries the current user_score and a
 * ListBean whose list holds one DataBean per points entry, with its type, score and display texts.
 * Values are only stored and returned. Reaching the entries takes getData().getList().getData(),
 * and each step may be null if it was never set.
 */
package com.lanrenia.drugstore.ui.mine.bean;

import java.util.List;

public class PointsBean {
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
        /**
         * The total is kept apart from the entries, and nothing here sums the entries' score
         * values to check it.
         */
        private int user_score;
        private ListBean list;

        public int getUser_score() {
            return user_score;
        }

        public void setUser_score(int user_score) {
            this.user_score = user_score;
        }

        public ListBean getList() {
            return list;
        }

        public void setList(ListBean list) {
            this.list = list;
        }

        public static class ListBean {
            private List<DataBean> data;

            public List<DataBean> getData() {
                return data;
            }

            public void setData(List<DataBean> data) {
                this.data = data;
            }

            public static class DataBean {
                private int type;
                /**
                 * A plain int with no range enforced; an entry whose score was never set also
                 * reports 0.
                 */
                private int score;
                private String source_text;
                /**
                 * The time is kept as ready-made text and is not parsed, so sorting on it would be
                 * a string sort.
                 */
                private String createtime_text;

                public int getType() {
                    return type;
                }

                public void setType(int type) {
                    this.type = type;
                }

                public int getScore() {
                    return score;
                }

                public void setScore(int score) {
                    this.score = score;
                }

                public String getSource_text() {
                    return source_text;
                }

                public void setSource_text(String source_text) {
                    this.source_text = source_text;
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
}
