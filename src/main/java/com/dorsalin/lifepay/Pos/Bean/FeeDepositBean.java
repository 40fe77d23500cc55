package com.dorsalin.lifepay.Pos.Bean;

/**
 * Terminal exclusion query, parsed from the whole response body (envelope included).
 */
public class FeeDepositBean {
    private ExcludeQueryResponse dorsalin_trade_terminal_exclude_query_response;

    public ExcludeQueryResponse getDorsalin_trade_terminal_exclude_query_response() {
        return dorsalin_trade_terminal_exclude_query_response;
    }

    public static class ExcludeQueryResponse extends HttpBean {
        private String excluded;

        public String getExcluded() {
            return excluded;
        }
    }
}
