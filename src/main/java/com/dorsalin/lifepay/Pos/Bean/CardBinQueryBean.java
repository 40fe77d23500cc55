package com.dorsalin.lifepay.Pos.Bean;

/**
 * Card BIN query response. card_type "DC" is a debit card; anything else counts as credit.
 */
public class CardBinQueryBean extends HttpBean {
    private CardModelBean card_model;

    public CardModelBean getCard_model() {
        return card_model;
    }

    public static class CardModelBean {
        private String bank_code;
        private String bank_name;
        private String card_type;

        public String getBank_code() {
            return bank_code;
        }

        public String getBank_name() {
            return bank_name;
        }

        public String getCard_type() {
            return card_type;
        }
    }
}
