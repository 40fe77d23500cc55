/*
 * Result codes, each pairing a string code equal to its constant name with a display message;
 * getByValue maps a code back to its constant.
 */
package cn.dorsalin.common.util;

public enum ResultCodeTemplate {
    SUCCESS("SUCCESS","成功"), // 成功
    REQUEST_PARAMETER_ERROR("REQUEST_PARAMETER_ERROR", "请求参数错误"), // 请求参数错误
    CAN_NOT_FIND_ANY_ELIGIBLE_RECORDS("CAN_NOT_FIND_ANY_ELIGIBLE_RECORDS", "没有查询到符合查询条件的记录"), // 没有查询到符合查询条件的记录
    SYSTEM_EXCEPTION("SYSTEM_EXCEPTION","系统异常");

    private String value = null;
    private String message = null ;

    private ResultCodeTemplate(String value,String message) {
        this.value = value;
        this.message = message;
    }

    public String getValue() {
        return value;
    }

    public String getMessage(){
        return this.message;
    }

    /**
     * Scans every constant in order; unknown or null codes yield null, because no constant's value
     * equals null.
     */
    public static ResultCodeTemplate getByValue(String value){
        for (ResultCodeTemplate resultCodeTemplate : ResultCodeTemplate.values()) {
            if (resultCodeTemplate.getValue().equals(value)) {
                return resultCodeTemplate;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        // Joins code and message with a pipe, e.g. SUCCESS|成功.
        return value+"|"+message;
    }

}
