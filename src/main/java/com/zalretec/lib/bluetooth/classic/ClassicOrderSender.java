/*
 * Thin pass-through from the public order API to the shared BlueComManager. sendOrder returns the
 * driver's reply and logs it as compact hex, while cancelOrder sends its data through the driver's
 * long-data path and returns nothing.
 */
package com.zalretec.lib.bluetooth.classic;

import android.content.Context;

import com.zalretec.lib.bluetooth.connection.BlueComManager;
import com.zalretec.lib.codec.ByteUtils;
import com.zalretec.lib.codec.LogUtils;

// ===========================================================================
//  ClassicOrderSender — 指令调用对外接口
// ===========================================================================
//
// 职责：处理对外调用的连接层面指令
//
// ===========================================================================
public class ClassicOrderSender {

    private BlueComManager driver;

    public ClassicOrderSender(Context context){
        driver = BlueComManager.getInstance();
    }
    /**
     * 发送指令包并接收完整返回
     * @return 接收到的数据字节
     */
    public byte[] sendOrder(byte[] cmd, int timeout){
        // Blocks until the driver returns, passing the timeout through unchanged; the reply is
        // logged before it is handed back.
        byte[] revBytes = driver.sendData(cmd, timeout);
        LogUtils.logDebug("ClassicBTOrderInternal revBytes::" + ByteUtils.bytesToHexCompact(revBytes));
        return revBytes;
    }

    /**
     * 取消订单
     * @param data 指令数据
     * @param timeout 超时时间
     */
    public void cancelOrder(byte[] data, int timeout) {
        LogUtils.logError("ClassicBTOrderInternal Cancel order");
        driver.sendLongData(data, timeout);
    }


}
