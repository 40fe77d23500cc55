/*
 * Request that loads a main key into the reader. It is bound to command code {26, 1}, and its
 * reply holds a two-character answer code and a check value of up to 8. The fields go out in index
 * order: KEK usage ordinal, main key slot, key bytes (24 max), and KEK index. The three-argument
 * constructor delegates to the four-argument one with KEK index 0.
 */
package com.newland.me.pin;

import com.newland.me.cmd.codec.ByteArrayCodec;
import com.newland.me.cmd.codec.IntCodec;
import com.newland.me.cmd.codec.StringCodec;
import com.newland.mtype.module.common.pin.KekUsingType;
import com.newland.mtypex.command.CommandDef;
import com.newland.mtypex.command.CommandResponse;
import com.newland.mtypex.command.FieldDef;
import com.newland.mtypex.command.ResponsePacket;
import com.newland.mtypex.device.CommandRequest;

/**
 * 装载主密钥,可指定加密它的密钥(KEK)索引
 */
@CommandDef(code = {26, 1}, response = LoadMainKeyRequest.LoadMainKeyResponse.class)
public class LoadMainKeyRequest extends CommandRequest {

    @FieldDef(name = "KEK用途", index = 0, maxLen = 1, minLen = 1, codec = IntCodec.class)
    private int kekUsing;
    @FieldDef(name = "主密钥索引", index = 1, maxLen = 1, minLen = 1, codec = IntCodec.class)
    private int index;
    @FieldDef(name = "主密钥", index = 2, maxLen = 24, codec = ByteArrayCodec.class)
    private byte[] key;
    @FieldDef(name = "KEK索引", index = 3, maxLen = 1, minLen = 1, codec = IntCodec.class)
    private int kekIndex;

    public LoadMainKeyRequest(KekUsingType kekUsing, int index, byte[] key) {
        // For example, new LoadMainKeyRequest(type, 3, key) sends main key slot 3 with KEK index
        // 0.
        this(kekUsing, index, key, 0);
    }

    public LoadMainKeyRequest(KekUsingType kekUsing, int index, byte[] key, int kekIndex) {
        // The usage is sent as KekUsingType's ordinal, so it depends on the order of that enum's
        // constants.
        this.kekUsing = kekUsing.ordinal();
        this.index = index;
        // The array is kept by reference, not copied.
        this.key = key;
        this.kekIndex = kekIndex;
    }

    @ResponsePacket
    public static class LoadMainKeyResponse extends CommandResponse {
        /**
         * A fixed two-character string, because minLen and maxLen are both 2.
         */
        @FieldDef(name = "应答码", index = 0, maxLen = 2, minLen = 2, codec = StringCodec.class)
        private String answerCode;
        @FieldDef(name = "校验值", index = 1, maxLen = 8, codec = ByteArrayCodec.class)
        private byte[] key;

        public String getAnswerCode() {
            return answerCode;
        }

        public byte[] getKey() {
            return key;
        }
    }
}
