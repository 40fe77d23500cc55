package com.dorsalin.lifepay.Pos.Bean;

/**
 * POS model query response: the biz code of the reader's model.
 */
public class PosModelQueryBean extends HttpBean {
    private ModelBean model;

    public ModelBean getModel() {
        return model;
    }

    public static class ModelBean {
        private String biz_code;

        public String getBiz_code() {
            return biz_code;
        }
    }
}
