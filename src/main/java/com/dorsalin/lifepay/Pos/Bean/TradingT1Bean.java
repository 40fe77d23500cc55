/*
 * Maps the order-create response. OrderBean pairs the trade number with an AmountBean, a wrapper
 * around one amount string. QuickBankStatusQueryBean and TradingD0Bean reuse both nested classes,
 * so changing either one changes those responses too.
 */
package com.dorsalin.lifepay.Pos.Bean;

/**
 * Order create response: the new order's trade number and amount.
 */
public class TradingT1Bean extends HttpBean {
    private OrderBean order;

    public OrderBean getOrder() {
        return order;
    }

    public static class OrderBean {
        private String trade_no;
        private AmountBean amount;

        public String getTrade_no() {
            return trade_no;
        }

        public AmountBean getAmount() {
            return amount;
        }
    }

    public static class AmountBean {
        private String amount;

        public String getAmount() {
            return amount;
        }
    }
}
