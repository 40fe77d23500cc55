package com.dorsalin.lifepay.Pos.Bean;

import java.util.List;

/**
 * The merchant types a user may trade under; status is "OPEN" or "CLOSE".
 */
public class MerchantsTypeBean extends HttpBean {
    private List<ZixuanTypeModelsBean> zixuan_type_models;

    public List<ZixuanTypeModelsBean> getZixuan_type_models() {
        return zixuan_type_models;
    }

    public static class ZixuanTypeModelsBean {
        private String name;
        private String status;
        private String code;

        public String getName() {
            return name;
        }

        public String getStatus() {
            return status;
        }

        public String getCode() {
            return code;
        }
    }
}
