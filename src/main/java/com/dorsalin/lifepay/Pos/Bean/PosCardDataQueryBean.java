/*
 * Maps the response that lists the user's Bluetooth terminals. Each ModelListBean pairs a reader's
 * Bluetooth MAC and name with its terminal id, terminal MAC, POS number and owning user id. Every
 * value, including gmt_create and gmt_modified, is kept as a raw string, so any date handling is
 * left to the reader of this object.
 */
package com.dorsalin.lifepay.Pos.Bean;

import java.util.List;

/**
 * Bluetooth terminal list of the user (terminal.bluetooth.info.query).
 */
public class PosCardDataQueryBean extends HttpBean {
    /**
     * Stays null, not empty, when the response has no model_list, so callers must check before
     * iterating.
     */
    private List<ModelListBean> model_list;

    public List<ModelListBean> getModel_list() {
        return model_list;
    }

    public static class ModelListBean {
        private String blue_tooth_mac;
        private String blue_tooth_name;
        private String term_id;
        private String term_mac;
        private String qdcrm_user_id;
        private String term_pos_no;
        private String gmt_create;
        private String gmt_modified;

        public String getBlue_tooth_mac() {
            return blue_tooth_mac;
        }

        public String getBlue_tooth_name() {
            return blue_tooth_name;
        }

        public String getTerm_id() {
            return term_id;
        }

        public String getTerm_mac() {
            return term_mac;
        }

        public String getQdcrm_user_id() {
            return qdcrm_user_id;
        }

        public String getTerm_pos_no() {
            return term_pos_no;
        }

        public String getGmt_create() {
            return gmt_create;
        }

        public String getGmt_modified() {
            return gmt_modified;
        }
    }
}
