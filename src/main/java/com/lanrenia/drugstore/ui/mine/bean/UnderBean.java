/*
 * Holds a list of user entries behind code and msg, reached through getData().getList().getData().
 * Each DataBean holds a nickname, avatar and createtime as Strings. The classes only store and
 * return what was set and check nothing.
 */
package com.lanrenia.drugstore.ui.mine.bean;

import java.util.List;

public class UnderBean {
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
         * This is the same ListBean layer as in PointsBean and ReturnListBean, but each is a
         * separate nested type, so lists from different replies can't be used in place of one
         * another.
         */
        private ListBean list;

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
                private String nickname;
                private String avatar;
                /**
                 * Unlike the createtime_text fields in the other replies, this name has no _text
                 * suffix. It is still a String that nothing here parses.
                 */
                private String createtime;

                public String getNickname() {
                    return nickname;
                }

                public void setNickname(String nickname) {
                    this.nickname = nickname;
                }

                public String getAvatar() {
                    return avatar;
                }

                public void setAvatar(String avatar) {
                    this.avatar = avatar;
                }

                public String getCreatetime() {
                    return createtime;
                }

                public void setCreatetime(String createtime) {
                    this.createtime = createtime;
                }
            }
        }
    }
}
