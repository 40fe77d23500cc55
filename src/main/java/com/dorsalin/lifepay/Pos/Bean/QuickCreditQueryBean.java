/*
 * Maps the member's quick-pay card signings. Each ModelListBean holds the protocol id, the signing
 * status, the ID number, the bank code and name, and the account number as received strings.
 * model_list stays null when the response lacks it, and status is a String, so it has to be
 * compared as text.
 */
package com.dorsalin.lifepay.Pos.Bean;

import java.util.List;

/**
 * The member's quick-pay card signings; status is START, SUCCESS or FAIL.
 */
public class QuickCreditQueryBean extends HttpBean {
    private List<ModelListBean> model_list;

    public List<ModelListBean> getModel_list() {
        return model_list;
    }

    public static class ModelListBean {
        private String biz_protocol_id;
        private String status;
        private String id_card_no;
        private String bank_code;
        private String bank_name;
        private String account_no;

        public String getBiz_protocol_id() {
            return biz_protocol_id;
        }

        public String getStatus() {
            return status;
        }

        public String getId_card_no() {
            return id_card_no;
        }

        public String getBank_code() {
            return bank_code;
        }

        public String getBank_name() {
            return bank_name;
        }

        public String getAccount_no() {
            return account_no;
        }
    }
}
