/*
 * Carries the home page payload: a top-level flag and a data object holding banner, proceeds and
 * quick-function lists plus app version details. Unlike the beans built on HttpBean, it has no
 * superclass. Its nested types are static, so each can be created without an enclosing instance.
 */
package com.dorsalin.lifepay.Pos.Bean;

import java.util.List;

/**
 * VAS home page data (raw JSON, no envelope). flag is a JSON boolean, skipType a number.
 */
public class HomePageDataBean {
    /**
     * A primitive, so a missing flag reads as false rather than null.
     */
    private boolean flag;
    private DataBean data;

    public boolean isFlag() {
        return flag;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * These lists start null, as any reference field does, and hold nothing until parsed data
         * fills them; callers should check before iterating.
         */
        private List<BannersBean> banners;
        private List<ProceedsBean> proceeds;
        private List<QuickFunctionsBean> quickFunctions;
        private AppVersionBean appVersion;

        public List<BannersBean> getBanners() {
            return banners;
        }

        public List<ProceedsBean> getProceeds() {
            return proceeds;
        }

        public List<QuickFunctionsBean> getQuickFunctions() {
            return quickFunctions;
        }

        public AppVersionBean getAppVersion() {
            return appVersion;
        }

        public static class BannersBean {
            private String picUrl;
            private String skipUrl;

            public String getPicUrl() {
                return picUrl;
            }

            public String getSkipUrl() {
                return skipUrl;
            }
        }

        public static class ProceedsBean {
            private String picture;
            private String title;
            /**
             * skipType is an int, so a missing value reads as 0 rather than null; the same holds
             * for quick functions below.
             */
            private int skipType;
            private String skipUrl;

            public String getPicture() {
                return picture;
            }

            public String getTitle() {
                return title;
            }

            public int getSkipType() {
                return skipType;
            }

            public String getSkipUrl() {
                return skipUrl;
            }
        }

        public static class QuickFunctionsBean {
            private String picture;
            private String title;
            /**
             * Quick functions carry a subhead that proceeds lack; otherwise the two item types
             * have the same fields.
             */
            private String subhead;
            private int skipType;
            private String skipUrl;

            public String getPicture() {
                return picture;
            }

            public String getTitle() {
                return title;
            }

            public String getSubhead() {
                return subhead;
            }

            public int getSkipType() {
                return skipType;
            }

            public String getSkipUrl() {
                return skipUrl;
            }
        }

        public static class AppVersionBean {
            /**
             * The version stays a string; this class never compares it with the installed version.
             */
            private String version;
            private String versionExplains;

            public String getVersion() {
                return version;
            }

            public String getVersionExplains() {
                return versionExplains;
            }
        }
    }
}
