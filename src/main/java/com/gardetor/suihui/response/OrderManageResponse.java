package com.gardetor.suihui.response;

import java.util.List;

/**
 * Answer to NetUtil.orderList (URL_ORDER_LIST): one page of orders. code 200 means success;
 * otherwise msg holds the text shown to the user.
 */
public class OrderManageResponse {
    private int code;
    private String msg;
    private List<ResBean> res;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<ResBean> getRes() {
        return res;
    }

    /**
     * One order; paystatus is a text such as "未支付" or "已支付".
     */
    public static class ResBean {
        private String order_num;
        private String paystatus;
        private List<ListBean> list;

        public String getOrder_num() {
            return order_num;
        }

        public String getPaystatus() {
            return paystatus;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * One order line; time is the expiry text.
         */
        public static class ListBean {
            private String title;
            private String price;
            private String num;
            private String subtotal;
            private String time;

            public String getTitle() {
                return title;
            }

            public String getPrice() {
                return price;
            }

            public String getNum() {
                return num;
            }

            public String getSubtotal() {
                return subtotal;
            }

            public String getTime() {
                return time;
            }
        }
    }
}
