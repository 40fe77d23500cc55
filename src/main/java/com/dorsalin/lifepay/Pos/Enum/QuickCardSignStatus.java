/*
 * Three signing states, each carrying its own name as key plus a Chinese label in values.
 */
package com.dorsalin.lifepay.Pos.Enum;

public enum  QuickCardSignStatus {

    START("START","初始状态"),
    SUCCESS("SUCCESS","签约成功"),
    FAIL("FAIL","签约失败");

    public String key;
    public String values;

    private QuickCardSignStatus(String key, String values) {
        this.key = key;
        this.values = values;
    }

}
