/*
 * Describes the device command that prompts for PIN entry and returns the resulting PIN block. The
 * index in each FieldDef, not declaration order, numbers the encoded fields: key index, mode,
 * account indicator, account data, PIN key, PIN length, then PIN. The constructor fills them from
 * a working key and the caller's arguments. The nested response type decodes an answer code, an
 * eight-byte PIN block and a ten-byte KSN.
 */
package com.newland.me.pin;

import com.newland.me.cmd.codec.ByteArrayCodec;
import com.newland.me.cmd.codec.IntCodec;
import com.newland.mtype.module.common.pin.AccountInputType;
import com.newland.mtype.module.common.pin.WorkingKey;
import com.newland.mtypex.command.Align;
import com.newland.mtypex.command.CommandDef;
import com.newland.mtypex.command.CommandResponse;
import com.newland.mtypex.command.FieldDef;
import com.newland.mtypex.command.ResponsePacket;
import com.newland.mtypex.device.CommandRequest;

@CommandDef(code = {26, 22}, response = PinInputRequest.PinInputResponse.class)
public class PinInputRequest extends CommandRequest {

    // Candidate values for the mode argument m; the constructor stores m without checking it
    // against these.
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_FIXED = 1;
    public static final int MODE_RANDOM = 2;
    @FieldDef(name = "模式", index = 1, maxLen = 1, minLen = 1, codec = IntCodec.class)
    private int readModel;

    @FieldDef(name = "密钥索引", index = 0, maxLen = 1, minLen = 1, codec = IntCodec.class)
    private int keyIndex;
    @FieldDef(name = "PIN工作密钥", index = 4, maxLen = 1024, codec = ByteArrayCodec.class)
    private byte[] pinKey;
    @FieldDef(name = "主账号指示位", index = 2, maxLen = 1, minLen = 1, codec = AccountInputTypeCodec.Codec.class)
    private AccountInputType acctInputType;
    // Fixed at 20 bytes and right-aligned, so shorter account data is filled with the configured
    // padding.
    @FieldDef(name = "主账号/主账号哈希值", index = 3, maxLen = 20, minLen = 20, padding = 70, align = Align.RIGHT, codec = ByteArrayCodec.class)
    private byte[] acctSymbol;
    @FieldDef(name = "输入的密码", index = 6, maxLen = 1024, codec = ByteArrayCodec.class)
    private byte[] pin;
    @FieldDef(name = "密码长度", index = 5, maxLen = 1, minLen = 1, codec = IntCodec.class)
    private int pinLength;

    public PinInputRequest(WorkingKey key, int m, AccountInputType acctInputType, String acctSymbol, byte[] pin,
                           int pinLength) {
        this.readModel = m;
        // With an outside working key, its bytes travel in the request. Otherwise only the index
        // is sent and the key field is a zero-length array.
        if (key.isUsingOutWK()) {
            this.keyIndex = key.getIndex();
            this.pinKey = key.getWk();
        } else {
            this.keyIndex = key.getIndex();
            this.pinKey = new byte[0];
        }
        this.acctInputType = acctInputType;
        // Encoded with the platform default charset; a null acctSymbol throws a
        // NullPointerException here.
        this.acctSymbol = acctSymbol.getBytes();
        this.pin = pin;
        this.pinLength = pinLength;
    }

    @ResponsePacket
    public static class PinInputResponse extends CommandResponse {
        @FieldDef(name = "应答码", index = 0, maxLen = 1, minLen = 1, codec = IntCodec.class)
        private int code;
        @FieldDef(name = "PINBLOCK", index = 1, maxLen = 8, minLen = 8, codec = ByteArrayCodec.class)
        private byte[] pinBlock;
        @FieldDef(name = "ksn", index = 2, maxLen = 10, minLen = 10, codec = ByteArrayCodec.class)
        private byte[] ksn;

        /**
         * Raw one-byte answer code from the start of the response; this class does not interpret
         * it.
         */
        public int getCode() {
            return this.code;
        }

        public byte[] getPinBlock() {
            return pinBlock;
        }

        public byte[] getKsn() {
            return ksn;
        }
    }

}
