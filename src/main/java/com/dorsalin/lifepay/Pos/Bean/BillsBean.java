/*
 * Carries one page of orders together with its paginator; each order holds a business name,
 * creation time, amount and status message.
 */
package com.dorsalin.lifepay.Pos.Bean;

import java.util.List;

/**
 * One page of the trade order list.
 */
public class BillsBean extends HttpBean {
    private PaginatorBean paginator;
    private List<OrdersBean> orders;

    public PaginatorBean getPaginator() {
        return paginator;
    }

    public List<OrdersBean> getOrders() {
        return orders;
    }

    public static class PaginatorBean {
        /**
         * The page number arrives as a string and is not parsed here.
         */
        private String page;

        public String getPage() {
            return page;
        }
    }

    public static class OrdersBean {
        private String biz_name;
        private String gmt_create;
        /**
         * The amount reuses TradingT1Bean's nested type, so a change there changes what orders
         * parse into.
         */
        private TradingT1Bean.AmountBean amount;
        private String status_msg;

        public String getBiz_name() {
            return biz_name;
        }

        public String getGmt_create() {
            return gmt_create;
        }

        public TradingT1Bean.AmountBean getAmount() {
            return amount;
        }

        public String getStatus_msg() {
            return status_msg;
        }
    }
}
