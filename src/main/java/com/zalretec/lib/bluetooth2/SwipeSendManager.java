package com.zalretec.lib.bluetooth2;

import android.content.Context;
import android.os.Build;

import com.zalretec.lib.bluetooth.BluetoothManager2;
import com.zalretec.lib.ble.BleManager;
import com.zalretec.lib.card.CardDataParser;
import com.zalretec.lib.card.CardInfoCommandBuilder;
import com.zalretec.lib.card.KeyInfoMapper;
import com.zalretec.lib.card.PinCommandBuilder;
import com.zalretec.lib.card.ReaderTypeMapper;
import com.zalretec.lib.card.SignedDataBuilder;
import com.zalretec.lib.card.TransactionPacketBuilder;
import com.zalretec.lib.codec.ByteUtils;
import com.zalretec.lib.codec.Config;
import com.zalretec.lib.codec.LogUtils;
import com.zalretec.lib.codec.PacketBuilder;

import java.lang.ref.WeakReference;

public class SwipeSendManager {

    private static volatile SwipeSendManager instance;

    private static BleManager bleManager;
    private static BluetoothManager2 classicManager;
    //序列号
    private char sequenceNumber = '\000';
    private byte[] totalBytes = null;

    private SwipeSendManager(){}

    public static long lastTimestamp = 0L;

    static SwipeSendManager getInstance(Context ct){
        LogUtils.logError("createDCSwipeSendManager");

        WeakReference<Context> weakContext = new WeakReference<>(ct);
        if(instance == null){
            synchronized (SwipeSendManager.class){
                if(instance==null) {
                    LogUtils.logDebug("blueSendManager is null...");

                    instance = new SwipeSendManager();
                    if(Config.bleOnlyMode && Build.VERSION.SDK_INT>=18) {
                        bleManager = BleManager.getInstance();
                        bleManager.init(weakContext.get());
                    }

                    classicManager = BluetoothManager2.getInstance();
                    classicManager.init(weakContext.get());
                }
            }
        }
        return instance;
    }

    byte[] getDeviceInfo()
    {
        LogUtils.logDebug("----------getDeviceInfo----------");
        this.nextSequenceNumber();
        this.totalBytes = KeyInfoMapper.buildKeyInfoCommand(this.sequenceNumber);
        LogUtils.logDebug("sendMsg::" + ByteUtils.bytesToHexCompact(this.totalBytes));

        byte[] revRespBytes = this.send(this.totalBytes);
        LogUtils.logDebug("receiveRes::" + ByteUtils.bytesToHexCompact(revRespBytes));
        return revRespBytes;
    }

    byte[] loadWorkKey(String pik, String mak, String dek)
    {
        LogUtils.logDebug("----------loadWorkKey: ----------");
        this.nextSequenceNumber();
        this.totalBytes = CardInfoCommandBuilder.buildCardInfoCommand(this.sequenceNumber, pik, mak, dek);
        LogUtils.logDebug("sendMsg::" + ByteUtils.bytesToHexCompact(this.totalBytes));

        byte[] revRespBytes = this.send(this.totalBytes);
        LogUtils.logDebug("receiveRes::" + ByteUtils.bytesToHexCompact(revRespBytes));
        return revRespBytes;
    }

    byte[] startCSwiper(int cardReaderType, String dateTime, char sound, int timeout)
    {
        LogUtils.logDebug("----------startCSwiper,timeout:" + timeout + "----------");
        this.nextSequenceNumber();
        this.totalBytes = ReaderTypeMapper.buildStatusCommand(this.sequenceNumber, cardReaderType, dateTime, sound, timeout);
        LogUtils.logDebug("sendMsg::" + ByteUtils.bytesToHexCompact(this.totalBytes));

        byte[] revRespBytes = this.sendAndReceive(this.totalBytes, timeout);
        LogUtils.logDebug("receiveRes::" + ByteUtils.bytesToHexCompact(revRespBytes));
        return revRespBytes;
    }

    byte[] getCardNumber()
    {
        LogUtils.logDebug("----------getCardNumber----------");
        this.nextSequenceNumber();
        this.totalBytes = CardDataParser.buildTrackCommand(this.sequenceNumber);
        LogUtils.logDebug("sendMsg::" + ByteUtils.bytesToHexCompact(this.totalBytes));

        byte[] revRespBytes = this.send(this.totalBytes);
        LogUtils.logDebug("receiveRes::" + ByteUtils.bytesToHexCompact(revRespBytes));
        return revRespBytes;
    }

    byte[] sendPBOCStandTrans(int channel, String data)
    {
        LogUtils.logDebug("----------sendPBOCStandTrans----------");
        this.nextSequenceNumber();
        this.totalBytes = TransactionPacketBuilder.buildTransactionCommand(this.sequenceNumber, channel, data);
        LogUtils.logDebug("sendMsg::" + ByteUtils.bytesToHexCompact(this.totalBytes));

        byte[] revRespBytes = this.send(this.totalBytes);
        LogUtils.logDebug("receiveRes::" + ByteUtils.bytesToHexCompact(revRespBytes));
        return revRespBytes;
    }

    byte[] sendPBOCStandTransEmv(int channel, String data)
    {
        LogUtils.logDebug("----------sendPBOCStandTransEMV----------");
        this.nextSequenceNumber();
        this.totalBytes = TransactionPacketBuilder.buildTransactionCommandAlt(this.sequenceNumber, channel, data);
        LogUtils.logDebug("sendMsg::" + ByteUtils.bytesToHexCompact(this.totalBytes));

        byte[] revRespBytes = this.send(this.totalBytes);
        LogUtils.logDebug("receiveRes::" + ByteUtils.bytesToHexCompact(revRespBytes));
        return revRespBytes;
    }

    byte[] get59()
    {
        LogUtils.logDebug("----------get59----------");
        this.nextSequenceNumber();
        this.totalBytes = SignedDataBuilder.buildSignedDataCommand(this.sequenceNumber);
        LogUtils.logDebug("sendMsg::" + ByteUtils.bytesToHexCompact(this.totalBytes));

        byte[] revRespBytes = this.send(this.totalBytes);
        LogUtils.logDebug("receiveRes::" + ByteUtils.bytesToHexCompact(revRespBytes));
        return revRespBytes;
    }

    byte[] getPinBlock84(int keyType, int pinMode, String pinData, int inputSeconds, int reserved)
    {
        LogUtils.logDebug("----------getPinBlock84----------");
        this.nextSequenceNumber();
        this.totalBytes = PinCommandBuilder.buildPinRequest(this.sequenceNumber, keyType, pinMode, pinData, inputSeconds, reserved);
        LogUtils.logDebug("sendMsg::" + ByteUtils.bytesToHexCompact(this.totalBytes));

        // 等待用户在设备上输入密码：与下发给设备的输入时长（tag 01）相同
        byte[] revRespBytes = this.sendAndReceive(this.totalBytes, inputSeconds);
        LogUtils.logDebug("receiveRes::" + ByteUtils.bytesToHexCompact(revRespBytes));
        return revRespBytes;
    }

    void cancelTrans()
    {
        this.nextSequenceNumber();
        byte[] data = ByteUtils.hexToBytes("00");
        totalBytes = PacketBuilder.buildPacket('L', 'K', '/', '\u001d', '\b', this.sequenceNumber, data, '\u0003');
        byte[] revRespBytes;
        if(Config.bleOnlyMode) {
            if(Build.VERSION.SDK_INT >= 18){
                revRespBytes = bleManager.sendCommand(totalBytes);
            } else {
                revRespBytes = null;
            }

            String res = revRespBytes == null ? "" : ByteUtils.bytesToHexCompact(revRespBytes);
            LogUtils.logError("取消指令返回数据：" + res);
            boolean cancelled = res.length() >= 14 && "1D08".equalsIgnoreCase(res.substring(10, 14));

            LogUtils.logDebug("cancel trans order :" + (cancelled ? "success" : "failed"));
        }else {
            classicManager.cancelOrder(totalBytes, 5);
        }
    }

    private void nextSequenceNumber()
    {
        if(this.sequenceNumber >= '\u00fe')
            this.sequenceNumber = '\u0001';
        else
            sequenceNumber += 2;
    }

    private byte[] send(byte[] paramBytes)
    {
        return sendAndReceive(paramBytes, 15);
    }

    private byte[] sendAndReceive(byte[] sendBytes, int timeout)
    {
        if(sendBytes!=null){
            LogUtils.logDebug("sendBytes::" + ByteUtils.bytesToHexCompact(sendBytes));
        } else {
            LogUtils.logError("sendBytes is null...");
        }

        byte[] revBytes;

        LogUtils.logError("当前的蓝牙状态为:" + (Config.bleOnlyMode?"BLE":"传统蓝牙"));
        if(!Config.bleOnlyMode) {
            revBytes = classicManager.sendOrder(sendBytes, timeout + 5);
        }else if(Build.VERSION.SDK_INT >= 18){
            revBytes = bleManager.sendCommand(sendBytes, timeout + 5);
        } else {
            revBytes = null;
        }

        if(revBytes==null) {
            return null;
        }
        if(!(revBytes.length == 2 && revBytes[0] == 48 && revBytes[1] == 55)){
            LogUtils.logDebug("revBytes::" + ByteUtils.bytesToHexCompact(revBytes));
        }
        return revBytes;
    }
}
