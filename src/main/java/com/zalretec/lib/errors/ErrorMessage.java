/*
 * Maps numeric result codes to Chinese message texts with a switch over fixed codes. It covers
 * 1000 to 1011 and 2000 to 2016, skipping 2007 and 2008.
 */
package com.zalretec.lib.errors;

/**
 * 根据错误码表匹配错误信息
 */
public class ErrorMessage {

    /**
     * For example, 2003, which BlueManager.startConnect sends to its handler when Bluetooth is
     * off, returns the Bluetooth-not-open text.
     */
    public static String getMessage(int code) {
        switch (code) {
            case 1000:
                return "成功";
            case 1001:
                return "一般错误";
            case 1002:
                return "读卡号错误";
            case 1003:
                return "读磁道1错误";
            case 1004:
                return "读磁道2错误";
            case 1005:
                return "读磁道3错误";
            case 1006:
                return "请刷IC卡";
            case 1007:
                return "设备正在通信中";
            case 1008:
                return "卡操作错误";
            case 1009:
                return "参数错误";
            case 1010:
                return "需要刷卡";
            case 1011:
                return "操作超时";
            case 2000:
                return "交易拒绝";
            case 2001:
                return "服务不允许";
            case 2002:
                return "交易异常";
            case 2003:
                return "蓝牙没有打开";
            case 2004:
                return "不支持蓝牙ble,强制设置为传统蓝牙";
            case 2005:
                return "原流程取消指令";
            case 2006:
                return "蓝牙异常断开";
            case 2009:
                return "电量过低，交易失败";
            case 2010:
                return "文件不存在";
            case 2011:
                return "文件发送期间错误";
            case 2012:
                return "文件解析出错";
            case 2013:
                return "验证签名失败";
            case 2014:
                return "检测pos状态失败,停止升级";
            case 2015:
                return "固件升级是检测到电量过低";
            case 2016:
                return "升级过程中重新连接失败";
            // Any unlisted code, such as 2007 or 0, returns an empty string rather than null.
            default:
                return "";
        }
    }

}
