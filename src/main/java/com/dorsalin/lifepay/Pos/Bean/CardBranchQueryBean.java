/*
 * Carries the branch list of one query; each branch has a code and a name, both kept as strings.
 */
package com.dorsalin.lifepay.Pos.Bean;

import java.util.List;

/**
 * One page of bank branches matching a keyword.
 */
public class CardBranchQueryBean extends HttpBean {
    private List<BranchsBean> branchs;

    public List<BranchsBean> getBranchs() {
        return branchs;
    }

    public static class BranchsBean {
        private String code;
        private String name;

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }
    }
}
