/*
 * Holds one page of reviews: code and msg, then data, whose list field is not a List but a
 * ListBean that keeps the entries in its data field. The reviews are therefore at
 * getData().getList().getData(). Each review has text, a float star score, a list of image URLs, a
 * creation time kept as text, and a userInfo with nickname and avatar.
 */
package com.lanrenia.drugstore.ui.mine.bean;

import java.util.List;

public class EvaluateListBean {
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
                private String content;
                /**
                 * A float, so fractional scores such as 4.5 survive; an unset score reads 0.0, the
                 * same as a real zero.
                 */
                private float star;
                /**
                 * Null when never set, which a loop must check apart from the empty list of a
                 * review without pictures.
                 */
                private List<String> imgs_url;
                /**
                 * Kept as text and never parsed here, so it is shown as given; any sort by time
                 * has to parse it first.
                 */
                private String createtime;
                /**
                 * A separate object that can be null, so nickname and avatar need a null check on
                 * getUserInfo() first.
                 */
                private UserInfoBean userInfo;

                public String getContent() {
                    return content;
                }

                public void setContent(String content) {
                    this.content = content;
                }

                public float getStar() {
                    return star;
                }

                public void setStar(float star) {
                    this.star = star;
                }

                public List<String> getImgs_url() {
                    return imgs_url;
                }

                public void setImgs_url(List<String> imgs_url) {
                    this.imgs_url = imgs_url;
                }

                public String getCreatetime() {
                    return createtime;
                }

                public void setCreatetime(String createtime) {
                    this.createtime = createtime;
                }

                public UserInfoBean getUserInfo() {
                    return userInfo;
                }

                public void setUserInfo(UserInfoBean userInfo) {
                    this.userInfo = userInfo;
                }

                public static class UserInfoBean {
                    private String nickname;
                    private String avatar;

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
                }
            }
        }
    }
}
