/*
 * Carries the name and ID number read from an ID card, nested one level down under a single
 * response field.
 */
package com.dorsalin.lifepay.Pos.Bean;

/**
 * ID-card recognition response (the key is spelled id_card_infol).
 */
public class FaceIDCardBean extends HttpBean {
    private IdCardInfolBean id_card_infol;

    public IdCardInfolBean getId_card_infol() {
        return id_card_infol;
    }

    public static class IdCardInfolBean {
        private String name;
        private String id_card_number;

        public String getName() {
            return name;
        }

        public String getId_card_number() {
            return id_card_number;
        }
    }
}
