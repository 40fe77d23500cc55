/*
 * Carries notices from the notice response as a list of type, title and content triples. The class
 * name keeps its double i, so references must use that spelling.
 */
package com.dorsalin.lifepay.Pos.Bean;

import java.util.List;

/**
 * App notices (app.notice.get). type: "0" main screen, "1" D0/T1, "2" quick pay, "3" flash pay.
 */
public class AppNotiiceBean extends HttpBean {
    private List<NoticesBean> notices;

    public List<NoticesBean> getNotices() {
        return notices;
    }

    public static class NoticesBean {
        private String type;
        private String title;
        private String content;

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
