/*
 * Response holder, built on HttpBean, for four strings: tmk_pin and tmk_tarck, each paired with
 * its own check-value field. Values are only stored and returned here.
 */
package com.dorsalin.lifepay.Pos.Bean;

public class PosSignBean extends HttpBean {
    private String tmk_pin;
    private String tmk_tarck;
    /**
     * Nothing in this class compares a check value against its paired value; any such comparison
     * has to happen where these strings are used.
     */
    private String tmk_pin_check_value;
    private String tmk_tarck_check_value;

    public String getTmk_pin_check_value() {
        return tmk_pin_check_value;
    }

    public void setTmk_pin_check_value(String tmk_pin_check_value) {
        this.tmk_pin_check_value = tmk_pin_check_value;
    }

    public String getTmk_pin() {
        return tmk_pin;
    }

    public void setTmk_pin(String tmk_pin) {
        this.tmk_pin = tmk_pin;
    }

    public String getTmk_tarck() {
        return tmk_tarck;
    }

    public void setTmk_tarck(String tmk_tarck) {
        this.tmk_tarck = tmk_tarck;
    }

    public String getTmk_tarck_check_value() {
        return tmk_tarck_check_value;
    }

    public void setTmk_tarck_check_value(String tmk_tarck_check_value) {
        this.tmk_tarck_check_value = tmk_tarck_check_value;
    }
}
