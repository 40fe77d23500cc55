package com.dorsalin.lifepay.Pos.Bean;

/**
 * Quick-pay card sign response: the flow number the SMS confirmation refers to.
 */
public class QuickCreditCardSignBean extends HttpBean {
    private ModelBean model;

    public ModelBean getModel() {
        return model;
    }

    public static class ModelBean {
        private String request_flow_no;

        public String getRequest_flow_no() {
            return request_flow_no;
        }
    }
}
