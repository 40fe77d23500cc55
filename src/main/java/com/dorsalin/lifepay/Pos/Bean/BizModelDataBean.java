/*
 * Holds a response whose biz_model gives a biz_code, a biz_name and a list of BizBean entries.
 * Each entry groups six optional amount/cent pairs: percent, fixed, limits, caps, only_card and
 * every_day. Unlike AmountBean, every field is private behind a getter and setter, and every
 * nested class is static, so any level can be created on its own with plain new. Nothing here
 * parses, checks or converts values; each getter returns exactly what was last set, or null.
 */
package com.dorsalin.lifepay.Pos.Bean;

import java.util.List;

/**
 * Not Serializable, so it cannot be passed where java.io serialization is required, such as a
 * Serializable Intent extra, unless the declaration changes.
 */
public class BizModelDataBean {

    /**
     * Null until setBiz_model runs, so check getBiz_model() before reaching biz_code, biz_name or
     * biz.
     */
    private BizModelBean biz_model;
    private String result_code;
    private String result_code_msg;
    /**
     * success and result_code are strings, so callers compare text, not booleans or numbers.
     */
    private String success;
    private String sign;

    public BizModelBean getBiz_model() {
        return biz_model;
    }

    public void setBiz_model(BizModelBean biz_model) {
        this.biz_model = biz_model;
    }

    public String getResult_code() {
        return result_code;
    }

    public void setResult_code(String result_code) {
        this.result_code = result_code;
    }

    public String getResult_code_msg() {
        return result_code_msg;
    }

    public void setResult_code_msg(String result_code_msg) {
        this.result_code_msg = result_code_msg;
    }

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    /**
     * Static nested class: create it with new BizModelDataBean.BizModelBean(), with no outer
     * instance needed.
     */
    public static class BizModelBean {

        private String biz_code;
        private String biz_name;
        private List<BizBean> biz;

        public String getBiz_code() {
            return biz_code;
        }

        public void setBiz_code(String biz_code) {
            this.biz_code = biz_code;
        }

        public String getBiz_name() {
            return biz_name;
        }

        public void setBiz_name(String biz_name) {
            this.biz_name = biz_name;
        }

        /**
         * Returns the stored list itself, not a copy, so edits made through the result change this
         * bean.
         */
        public List<BizBean> getBiz() {
            return biz;
        }

        /**
         * Keeps the caller's list reference, so later changes the caller makes to that list show
         * through getBiz.
         */
        public void setBiz(List<BizBean> biz) {
            this.biz = biz;
        }

        /**
         * One entry of the biz list. Any of its six pairs may be null when not set, so check each
         * getter before reading its strings.
         */
        public static class BizBean {

            /**
             * Each pair keeps two strings side by side; reading one neither derives nor checks the
             * other.
             */
            private PercentBean percent;
            private FixedBean fixed;
            private LimitsBean limits;
            private CapsBean caps;
            private OnlyCardBean only_card;
            private EveryDayBean every_day;

            public PercentBean getPercent() {
                return percent;
            }

            public void setPercent(PercentBean percent) {
                this.percent = percent;
            }

            public FixedBean getFixed() {
                return fixed;
            }

            public void setFixed(FixedBean fixed) {
                this.fixed = fixed;
            }

            public LimitsBean getLimits() {
                return limits;
            }

            public void setLimits(LimitsBean limits) {
                this.limits = limits;
            }

            public CapsBean getCaps() {
                return caps;
            }

            public void setCaps(CapsBean caps) {
                this.caps = caps;
            }

            public OnlyCardBean getOnly_card() {
                return only_card;
            }

            public void setOnly_card(OnlyCardBean only_card) {
                this.only_card = only_card;
            }

            public EveryDayBean getEvery_day() {
                return every_day;
            }

            public void setEvery_day(EveryDayBean every_day) {
                this.every_day = every_day;
            }

            /**
             * The cent getter and setter are named after the field perchent_cent, so renaming it
             * means renaming all three together.
             */
            public static class PercentBean {

                private String percent_amount;
                private String perchent_cent;

                public String getPercent_amount() {
                    return percent_amount;
                }

                public void setPercent_amount(String percent_amount) {
                    this.percent_amount = percent_amount;
                }

                public String getPerchent_cent() {
                    return perchent_cent;
                }

                public void setPerchent_cent(String perchent_cent) {
                    this.perchent_cent = perchent_cent;
                }
            }

            /**
             * Holds fixed_amount and fixed_cent as raw text; a value such as "1.50" must be parsed
             * by the caller before any arithmetic.
             */
            public static class FixedBean {

                private String fixed_amount;
                private String fixed_cent;

                public String getFixed_amount() {
                    return fixed_amount;
                }

                public void setFixed_amount(String fixed_amount) {
                    this.fixed_amount = fixed_amount;
                }

                public String getFixed_cent() {
                    return fixed_cent;
                }

                public void setFixed_cent(String fixed_cent) {
                    this.fixed_cent = fixed_cent;
                }
            }

            /**
             * Same shape as the other pairs. No limit is enforced here, so any comparison against
             * limits_amount happens in calling code.
             */
            public static class LimitsBean {

                private String limits_amount;
                private String limits_cent;

                public String getLimits_amount() {
                    return limits_amount;
                }

                public void setLimits_amount(String limits_amount) {
                    this.limits_amount = limits_amount;
                }

                public String getLimits_cent() {
                    return limits_cent;
                }

                public void setLimits_cent(String limits_cent) {
                    this.limits_cent = limits_cent;
                }
            }

            /**
             * The amount accessors are getCaps_acount and setCaps_acount, matching the field name
             * caps_acount.
             */
            public static class CapsBean {

                private String caps_acount;
                private String caps_cent;

                public String getCaps_acount() {
                    return caps_acount;
                }

                public void setCaps_acount(String caps_acount) {
                    this.caps_acount = caps_acount;
                }

                public String getCaps_cent() {
                    return caps_cent;
                }

                public void setCaps_cent(String caps_cent) {
                    this.caps_cent = caps_cent;
                }
            }

            /**
             * Two strings with no defaults; both stay null until their setters run.
             */
            public static class OnlyCardBean {

                private String only_card_amount;
                private String only_card_cent;

                public String getOnly_card_amount() {
                    return only_card_amount;
                }

                public void setOnly_card_amount(String only_card_amount) {
                    this.only_card_amount = only_card_amount;
                }

                public String getOnly_card_cent() {
                    return only_card_cent;
                }

                public void setOnly_card_cent(String only_card_cent) {
                    this.only_card_cent = only_card_cent;
                }
            }

            /**
             * Last of the six pair types. Adding a seventh means a new nested class plus a field,
             * a getter and a setter in BizBean.
             */
            public static class EveryDayBean {

                private String every_day_amount;
                private String every_day_cent;

                public String getEvery_day_amount() {
                    return every_day_amount;
                }

                public void setEvery_day_amount(String every_day_amount) {
                    this.every_day_amount = every_day_amount;
                }

                public String getEvery_day_cent() {
                    return every_day_cent;
                }

                public void setEvery_day_cent(String every_day_cent) {
                    this.every_day_cent = every_day_cent;
                }
            }
        }
    }
}
