package com.dorsalin.lifepay.Pos.Bean;

/**
 * A bank's quick-pay state: "CLOSE" or open, and the amount above which the high rate applies.
 */
public class QuickBankStatusQueryBean extends HttpBean {
    private ModelBean model;

    public ModelBean getModel() {
        return model;
    }

    public static class ModelBean {
        private String status;
        private TradingT1Bean.AmountBean amount_limit;

        public String getStatus() {
            return status;
        }

        public TradingT1Bean.AmountBean getAmount_limit() {
            return amount_limit;
        }
    }
}
