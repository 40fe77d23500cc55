/*
 * Maps the response naming the acquiring merchant and terminal for a card-present trade, on top of
 * HttpBean's result fields. PosAcqModelBean carries both merchant_id and quick_merchant_id, along
 * with the terminal, acquirer, batch and serial numbers and the card organization. Its terminal,
 * acquirer, batch, serial and card organization values have same-named counterparts in
 * SignOrderShowBean.
 */
package com.dorsalin.lifepay.Pos.Bean;

/**
 * The acquiring merchant and terminal a card-present trade goes through.
 */
public class PosMerchantQuery extends HttpBean {
    private PosAcqModelBean pos_acq_model;

    public PosAcqModelBean getPos_acq_model() {
        return pos_acq_model;
    }

    public static class PosAcqModelBean {
        private String merchant_id;
        private String quick_merchant_id;
        private String terminal_no;
        private String acq_no;
        private String batch_no;
        private String terminal_sn;
        private String card_org;

        public String getMerchant_id() {
            return merchant_id;
        }

        public String getQuick_merchant_id() {
            return quick_merchant_id;
        }

        public String getTerminal_no() {
            return terminal_no;
        }

        public String getAcq_no() {
            return acq_no;
        }

        public String getBatch_no() {
            return batch_no;
        }

        public String getTerminal_sn() {
            return terminal_sn;
        }

        public String getCard_org() {
            return card_org;
        }
    }
}
