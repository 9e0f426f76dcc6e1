/*
 * Holds the saved-address list reply: code and msg, then data, whose list field holds one ListBean
 * per address. ListBean repeats the fields of AddressDetailBean.DataBean and adds address_id. The
 * two classes share no code, so a field added to one does not appear in the other.
 */
package com.lanrenia.drugstore.ui.mine.bean;

import java.util.List;

public class AddressListBean {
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
         * Null if never set, which is different from an empty list; a caller that loops over
         * getList() without a check fails on null.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {
            /**
             * The only identifier in the entry; as an int it reads 0 when never set, so a missing
             * id cannot be told apart from a real 0.
             */
            private int address_id;
            private String name;
            private String phone;
            private String province;
            private String city;
            private String region;
            private String detail;
            /**
             * Kept as a String as in the detail reply, so the default entry is found by comparing
             * text, not by testing a boolean.
             */
            private String isdefault;

            public int getAddress_id() {
                return address_id;
            }

            public void setAddress_id(int address_id) {
                this.address_id = address_id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getPhone() {
                return phone;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            public String getProvince() {
                return province;
            }

            public void setProvince(String province) {
                this.province = province;
            }

            public String getCity() {
                return city;
            }

            public void setCity(String city) {
                this.city = city;
            }

            public String getRegion() {
                return region;
            }

            public void setRegion(String region) {
                this.region = region;
            }

            public String getDetail() {
                return detail;
            }

            public void setDetail(String detail) {
                this.detail = detail;
            }

            public String getIsdefault() {
                return isdefault;
            }

            public void setIsdefault(String isdefault) {
                this.isdefault = isdefault;
            }
        }
    }
}
