/*
 * Holds one page of invoices in the same nesting as EvaluateListBean,
 * getData().getList().getData(). Each entry has an invoice name, an amount and a creation time,
 * all as text.
 */
package com.lanrenia.drugstore.ui.mine.bean;

import java.util.List;

public class InvoiceListBean {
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
            /**
             * Null if the page was never filled, so an empty page and a missing page look
             * different to a caller.
             */
            private List<DataBean> data;

            public List<DataBean> getData() {
                return data;
            }

            public void setData(List<DataBean> data) {
                this.data = data;
            }

            public static class DataBean {
                private String invoice_name;
                /**
                 * The amount is a String, so summing invoices needs each parsed to a number first;
                 * concatenating them would join the digits instead.
                 */
                private String invoice_money;
                /**
                 * Text shown as given; no date type is used, so ordering by it depends on the
                 * text's own format.
                 */
                private String createtime;

                public String getInvoice_name() {
                    return invoice_name;
                }

                public void setInvoice_name(String invoice_name) {
                    this.invoice_name = invoice_name;
                }

                public String getInvoice_money() {
                    return invoice_money;
                }

                public void setInvoice_money(String invoice_money) {
                    this.invoice_money = invoice_money;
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
