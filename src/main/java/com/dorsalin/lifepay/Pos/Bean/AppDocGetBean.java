/*
 * Carries the documents of a trade-doc response as a list; each entry pairs a type code with its
 * content and is read only through getters.
 */
package com.dorsalin.lifepay.Pos.Bean;

import java.util.List;

/**
 * Trade documents (app.trade.doc). type: "1" D0/T1, "2" quick pay, "3" flash pay.
 */
public class AppDocGetBean extends HttpBean {
    private List<DocsBean> docs;

    public List<DocsBean> getDocs() {
        return docs;
    }

    public static class DocsBean {
        private String type;
        private String content;

        public String getType() {
            return type;
        }

        public String getContent() {
            return content;
        }
    }
}
