/*
 * Holds an error code string and a readable message, with three preset instances for system error,
 * no data and unknown error; toString prints both fields for logging.
 */
package cn.dorsalin.common.util.result;

public class ResultCode {

    static ResultCode SYSTEM_ERROR = new ResultCode("SYSTEM_ERROR","系统错误");

    static ResultCode NO_DATA_ERROR = new ResultCode("NO_DATA_ERROR","没有数据");

    private static ResultCode UNKNOW_ERROR = new ResultCode("UNKNOW_ERROR","未知异常");
    /**
     * 错误码
     */
    private String code;
    /**
     * 错误消息
     */
    private String message;


    /**
     * Leaves code and message null, which toString then prints as the text null.
     */
    public ResultCode() {
    }

    public ResultCode(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String toString() {
        return "ResultCode{" +
                "code='" + code + '\'' +
                ", message='" + message + '\'' +
                '}';
    }
}
