/*
 * Carries a list of cards, each with its number, an id and the bank name as strings; the getters
 * return the list and values as held.
 */
package com.dorsalin.lifepay.Pos.Bean;

import java.util.List;

/**
 * The member's T0-authenticated credit cards.
 */
public class CreditCardQueryBean extends HttpBean {
    private List<CardsBean> cards;

    public List<CardsBean> getCards() {
        return cards;
    }

    public static class CardsBean {
        private String card_no;
        private String card_id;
        private String bank_name;

        public String getBank_name() {
            return bank_name;
        }

        public String getCard_no() {
            return card_no;
        }

        public String getCard_id() {
            return card_id;
        }
    }
}
