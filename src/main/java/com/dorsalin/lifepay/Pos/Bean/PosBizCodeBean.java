/*
 * Holds a business-code response as a tree of plain holders: the outer bean, which extends
 * HttpBean, carries one BizModelBean, which names a business and lists BizBean entries. Each
 * BizBean groups six pairs of amount and cent strings under limits, fixed, caps, only_card,
 * every_day and percent. Nothing is parsed, validated or computed here; every field starts null
 * and each setter stores its argument as given. Readers must therefore handle a missing level at
 * every step, e.g. getBiz_model().getBiz() needs both the model and the list to have been set.
 */
package com.dorsalin.lifepay.Pos.Bean;

import java.util.List;

public class PosBizCodeBean extends HttpBean {

    /**
     * Null until setBiz_model is called, so anything walking down to the rules must check it
     * first.
     */
    private BizModelBean biz_model;

    public BizModelBean getBiz_model() {
        return biz_model;
    }

    public void setBiz_model(BizModelBean biz_model) {
        this.biz_model = biz_model;
    }

    /**
     * Static nested, so it can be created on its own without a PosBizCodeBean instance; the same
     * holds for every holder class below.
     */
    public static class BizModelBean {

        /**
         * Name and code are independent strings; nothing in this class ties biz_code to the codes
         * listed in BizCodeEnum.
         */
        private String biz_name;
        private String biz_code;
        /**
         * The list reference is kept as passed, so later changes to that list, or to the list
         * getBiz returns, show through this bean; a null or empty list is stored without
         * complaint.
         */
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

        public List<BizBean> getBiz() {
            return biz;
        }

        public void setBiz(List<BizBean> biz) {
            this.biz = biz;
        }

        /**
         * One holder per list element; any of its six sub-beans may be null on its own, since each
         * is set separately.
         */
        public static class BizBean {

            /**
             * There is no explicit constructor, so the default one leaves all six sub-beans null
             * until their setters run.
             */
            private LimitsBean limits;
            private FixedBean fixed;
            private CapsBean caps;
            private OnlyCardBean only_card;
            private EveryDayBean every_day;
            private PercentBean percent;

            public LimitsBean getLimits() {
                return limits;
            }

            public void setLimits(LimitsBean limits) {
                this.limits = limits;
            }

            public FixedBean getFixed() {
                return fixed;
            }

            public void setFixed(FixedBean fixed) {
                this.fixed = fixed;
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

            public PercentBean getPercent() {
                return percent;
            }

            public void setPercent(PercentBean percent) {
                this.percent = percent;
            }

            /**
             * Each of the six holders below has the same shape: two independent strings, with no
             * link enforced between the amount value and the cent value.
             */
            public static class LimitsBean {

                /**
                 * Kept as text exactly as received, so a value such as "1.00" stays a string and
                 * any arithmetic needs explicit parsing by the caller.
                 */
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

            public static class CapsBean {

                /**
                 * The accessors copy this field's spelling, so callers must use getCaps_acount and
                 * setCaps_acount exactly.
                 */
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

            public static class PercentBean {

                private String percent_amount;
                /**
                 * Likewise the cent accessors here are getPerchent_cent and setPerchent_cent,
                 * spelled differently from percent_amount's.
                 */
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
        }
    }
}
