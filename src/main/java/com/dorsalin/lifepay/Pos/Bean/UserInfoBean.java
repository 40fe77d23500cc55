/*
 * Maps the signed-in user's data as received. It does not extend HttpBean, so it has no result
 * fields. MemberBean holds identity, payout bank details and to_cash_amount as strings, and
 * AuthenticateBean holds the certification status code and its message. Bank fields need a null
 * check before use, and status is compared as a string.
 */
package com.dorsalin.lifepay.Pos.Bean;

/**
 * The signed-in user: member data (the four bank fields stay null while no card is bound) and the
 * certification state.
 */
public class UserInfoBean {
    private MemberBean member;
    private AuthenticateBean authenticate;

    public MemberBean getMember() {
        return member;
    }

    public AuthenticateBean getAuthenticate() {
        return authenticate;
    }

    public static class MemberBean {
        private String name;
        private String people_id;
        private String bank_name;
        private String bank_branch_code;
        private String card_no;
        private String card_holder;
        /**
         * to_cash_amount is a string, so any arithmetic on it needs parsing by the caller.
         */
        private String to_cash_amount;

        public String getName() {
            return name;
        }

        public String getPeople_id() {
            return people_id;
        }

        public String getBank_name() {
            return bank_name;
        }

        public String getBank_branch_code() {
            return bank_branch_code;
        }

        public String getCard_no() {
            return card_no;
        }

        public String getCard_holder() {
            return card_holder;
        }

        public String getTo_cash_amount() {
            return to_cash_amount;
        }
    }

    /**
     * status: "1" none, "2" under review, "3" failed, "4" certified.
     */
    public static class AuthenticateBean {
        private String status;
        private String status_msg;

        public String getStatus() {
            return status;
        }

        public String getStatus_msg() {
            return status_msg;
        }
    }
}
