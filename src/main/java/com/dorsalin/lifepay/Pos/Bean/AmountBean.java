/*
 * Holds a paged account-report response: result strings, a Paginator with page, items and
 * page_size, and a list of Accountreports, each with an Amount and a Balance pair. Every field is
 * public and either a String or a nested bean, so values stay text and must be parsed before any
 * arithmetic. The nested classes are inner, not static, so each instance needs an enclosing object
 * (outer.new Paginator()) and keeps a hidden reference to it. Java serialization of a nested
 * object therefore also writes that enclosing object.
 */
package com.dorsalin.lifepay.Pos.Bean;

import java.io.Serializable;
import java.util.List;

public class AmountBean implements Serializable {

    public String result_code;
    public String result_code_msg;
    public String success;
    public String sign;
    /**
     * There is no getter or setter for paginator or accountreports, so code reads and writes these
     * two only through the public fields.
     */
    public Paginator paginator;
    /**
     * Null until assigned, so a caller iterating it must check for that first.
     */
    public List<Accountreports> accountreports;

    public void setResult_code_msg(String result_code_msg) {
        this.result_code_msg = result_code_msg;
    }

    public String getResult_code_msg() {
        return result_code_msg;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public String getSuccess() {
        return success;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getSign() {
        return sign;
    }


    public void setResult_code(String result_code) {
        this.result_code = result_code;
    }

    public String getResult_code() {
        return result_code;
    }

    /**
     * Inner, not static: outside AmountBean create it as bean.new Paginator(). All three values
     * are strings, so a page_size of "20" must be parsed before it can size a page.
     */
    public class Paginator implements Serializable {

        public String page;
        public String items;
        public String page_size;

        public void setPage(String page) {
            this.page = page;
        }

        public String getPage() {
            return page;
        }

        public void setItems(String items) {
            this.items = items;
        }

        public String getItems() {
            return items;
        }

        public void setPage_size(String page_size) {
            this.page_size = page_size;
        }

        public String getPage_size() {
            return page_size;
        }
    }

    /**
     * One report row. Amount and Balance are separate classes with identical amount and cent
     * fields, so a change to one shape has to be copied to the other by hand.
     */
    public class Accountreports implements Serializable {

        public Amount amount;
        public String gmt_create;
        public Balance balance;
        public String summary;
        public String trade_type_msg;
        public String memo;
        public String trade_no;
        public String trade_type;
        public String account;

        public void setGmt_create(String gmt_create) {
            this.gmt_create = gmt_create;
        }

        public String getGmt_create() {
            return gmt_create;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public String getSummary() {
            return summary;
        }

        public void setTrade_type_msg(String trade_type_msg) {
            this.trade_type_msg = trade_type_msg;
        }

        public String getTrade_type_msg() {
            return trade_type_msg;
        }

        public void setMemo(String memo) {
            this.memo = memo;
        }

        public String getMemo() {
            return memo;
        }

        public void setTrade_no(String trade_no) {
            this.trade_no = trade_no;
        }

        public String getTrade_no() {
            return trade_no;
        }

        public void setTrade_type(String trade_type) {
            this.trade_type = trade_type;
        }

        public String getTrade_type() {
            return trade_type;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public String getAccount() {
            return account;
        }

        /**
         * Nested two levels deep, so an instance needs an Accountreports object, which is itself
         * tied to an AmountBean.
         */
        public class Amount implements Serializable {

            public String amount;
            public String cent;

            public void setAmount(String amount) {
                this.amount = amount;
            }

            public String getAmount() {
                return amount;
            }

            public void setCent(String cent) {
                this.cent = cent;
            }

            public String getCent() {
                return cent;
            }
        }

        /**
         * Has the same two strings as Amount but is a distinct type, so an Amount cannot be
         * assigned to the balance field.
         */
        public class Balance implements Serializable {

            public String amount;
            public String cent;

            public void setAmount(String amount) {
                this.amount = amount;
            }

            public String getAmount() {
                return amount;
            }

            public void setCent(String cent) {
                this.cent = cent;
            }

            public String getCent() {
                return cent;
            }
        }
    }
}
