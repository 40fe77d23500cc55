/*
 * Maps the reader activation response on top of HttpBean's result fields; terminal has no setter,
 * so it is filled only by reflection and stays null when the response omits it.
 */
package com.dorsalin.lifepay.Pos.Bean;

/**
 * Reader activation response: the terminal the reader is bound to.
 */
public class PosCardDataBean extends HttpBean {
    private TerminalBean terminal;

    public TerminalBean getTerminal() {
        return terminal;
    }

    public static class TerminalBean {
        private String term_id;
        private String term_mac;
        private String merchant_no;

        public String getTerm_id() {
            return term_id;
        }

        public String getTerm_mac() {
            return term_mac;
        }

        public String getMerchant_no() {
            return merchant_no;
        }
    }
}
