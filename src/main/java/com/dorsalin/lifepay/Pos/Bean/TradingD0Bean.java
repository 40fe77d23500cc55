package com.dorsalin.lifepay.Pos.Bean;

/**
 * T0 withdraw order create response: the withdraw order's trade number and amount.
 */
public class TradingD0Bean extends HttpBean {
    private TradingT1Bean.OrderBean withdraw_order;

    public TradingT1Bean.OrderBean getWithdraw_order() {
        return withdraw_order;
    }
}
