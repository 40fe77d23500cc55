package com.dorsalin.lifepay.Pos.Bean;

/**
 * The fields every router response carries. Values are kept as the strings received.
 */
public class HttpBean {
    private String success;
    private String result_code;
    private String result_code_msg;

    public String getSuccess() {
        return success;
    }

    public String getResult_code() {
        return result_code;
    }

    public String getResult_code_msg() {
        return result_code_msg;
    }
}
