/*
 * Request asking the card reader to take a PIN on its own keypad, together with the two reply
 * shapes. @CommandDef ties command code {26, 6} to ResultResponse, and each @FieldDef fixes a
 * field's wire position by index, along with its codec and length bounds. The constructor turns
 * the caller's objects into these plain fields: the working key's index, the ordinal of the key
 * system, and 1 or 0 for the Enter flag. The cancel flag has no @FieldDef and is only read back
 * through isCancelled.
 */
package com.newland.me.pin;

import com.newland.me.cmd.codec.ByteArrayCodec;
import com.newland.me.cmd.codec.IntCodec;
import com.newland.me.cmd.codec.StringCodec;
import com.newland.mtype.module.common.pin.AccountInputType;
import com.newland.mtype.module.common.pin.PinManageType;
import com.newland.mtype.module.common.pin.WorkingKey;
import com.newland.mtypex.command.CommandDef;
import com.newland.mtypex.command.CommandResponse;
import com.newland.mtypex.command.FieldDef;
import com.newland.mtypex.command.ResponsePacket;
import com.newland.mtypex.device.CommandRequest;
import com.newland.mtypex.protocol.ContinuedResponse;

/**
 * 在设备键盘上输入密码.应答为按键通知(NotificationResponse)或最终结果(ResultResponse,应答码0x06为用户取消).
 * 嵌套的 Codec 是主账号指示位的域编解码器.
 */
@CommandDef(code = {26, 6}, response = AccountInputTypeCodec.ResultResponse.class)
public class AccountInputTypeCodec extends CommandRequest {

    @FieldDef(name = "密钥索引", index = 0, maxLen = 1, minLen = 1, codec = IntCodec.class)
    private int keyIndex;
    @FieldDef(name = "密钥体系", index = 1, maxLen = 1, minLen = 1, codec = IntCodec.class)
    private int manageType;
    // This field is the only one encoded with the nested Codec class instead of a shared codec.
    @FieldDef(name = "主账号指示位", index = 2, maxLen = 1, minLen = 1, codec = Codec.class)
    private AccountInputType acctInputType;
    // Variable length, at most 20; there is no minLen, unlike the fixed one-unit fields around it.
    @FieldDef(name = "主账号", index = 3, maxLen = 20, codec = StringCodec.class)
    private String account;
    @FieldDef(name = "密码最大长度", index = 4, maxLen = 1, minLen = 1, codec = IntCodec.class)
    private int maxLength;
    @FieldDef(name = "填充", index = 5, maxLen = 10, codec = ByteArrayCodec.class)
    private byte[] pad;
    @FieldDef(name = "确认键结束", index = 6, maxLen = 1, minLen = 1, codec = IntCodec.class)
    private int enterEnabled;
    @FieldDef(name = "提示信息", index = 7, maxLen = 44, codec = StringCodec.class)
    private String message;
    @FieldDef(name = "超时时间", index = 8, maxLen = 1, minLen = 1, codec = IntCodec.class)
    private int timeout;

    // transient keeps the flag out of serialization. volatile makes a cancel from another thread
    // visible to whichever thread calls isCancelled.
    private transient volatile boolean cancelled;

    public AccountInputTypeCodec(WorkingKey key, PinManageType manageType, AccountInputType acctInputType, String account,
                                 int maxLength, byte[] pad, boolean enterEnabled, String message, int timeout) {
        this.keyIndex = key.getIndex();
        // The wire value is the enum's position, so reordering PinManageType's constants changes
        // what is sent. key must not be null, because getIndex is called on it.
        this.manageType = manageType.ordinal();
        this.acctInputType = acctInputType;
        this.account = account;
        this.maxLength = maxLength;
        this.pad = pad;
        // true is sent as 1 and false as 0.
        this.enterEnabled = enterEnabled ? 1 : 0;
        this.message = message;
        this.timeout = timeout;
    }

    /**
     * 取消输入:设备随即以应答码0x06结束本次请求
     */
    public void cancel() {
        // Only sets the flag; this method sends nothing itself.
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * 主账号指示位编解码器
     */
    public static class Codec {
    }

    @ResponsePacket
    public static class ResultResponse extends CommandResponse {
        /**
         * The final reply: a one-unit code, a PIN block of up to 8, the PIN format, and a ksn of
         * up to 10.
         */
        @FieldDef(name = "应答码", index = 0, maxLen = 1, minLen = 1, codec = IntCodec.class)
        private int code;
        @FieldDef(name = "PINBLOCK", index = 1, maxLen = 8, codec = ByteArrayCodec.class)
        private byte[] pinBlock;
        @FieldDef(name = "PIN格式", index = 2, maxLen = 1, minLen = 1, codec = IntCodec.class)
        private int pinFormat;
        @FieldDef(name = "ksn", index = 3, maxLen = 10, codec = ByteArrayCodec.class)
        private byte[] ksn;

        public int getCode() {
            return code;
        }

        public byte[] getPinBlock() {
            return pinBlock;
        }

        public int getPinFormat() {
            return pinFormat;
        }

        public byte[] getKsn() {
            return ksn;
        }
    }

    // An in-progress reply carrying only a notify code; it extends ContinuedResponse rather than
    // CommandResponse.
    @ResponsePacket
    public static class NotificationResponse extends ContinuedResponse {
        @FieldDef(name = "通知码", index = 0, maxLen = 1, minLen = 1, codec = IntCodec.class)
        private int notifyCode;

        public int getNotifyCode() {
            return notifyCode;
        }
    }
}
