package com.dorsalin.lifepay.Pos.Bean;

/**
 * Whether a card may still be signed for quick pay ("true"/"false").
 */
public class QuickSignIntendQueryBean extends HttpBean {
    private String can_sign;

    public String getCan_sign() {
        return can_sign;
    }
}
