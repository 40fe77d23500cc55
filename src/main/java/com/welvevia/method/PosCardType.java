/*
 * Lists the supported card-reader kinds, each with a display label.
 */
package com.welvevia.method;

public enum PosCardType {
    ERROR("错误"),
    XDL_AUDIO("XDL_音频"),
    XDL_BLUETOOCH("XDL_蓝牙"),
    TY_BLUETOOCH("TY_蓝牙"),
    DL_BLUETOOCH("DL_蓝牙");

    public String type;

    PosCardType(String type) {
        this.type = type;
    }
}
