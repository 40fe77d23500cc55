/*
 * Request that loads a working key sent as ciphertext. It is bound to command code {26, 2}, and
 * its reply has the same shape as the main-key load: a two-character answer code and up to 8 bytes
 * of check value. The fields go out in index order: working key type ordinal, main key slot,
 * working key slot, and ciphertext (24 max).
 */
package com.newland.me.pin;

import com.newland.me.cmd.codec.ByteArrayCodec;
import com.newland.me.cmd.codec.IntCodec;
import com.newland.me.cmd.codec.StringCodec;
import com.newland.mtype.module.common.pin.WorkingKeyType;
import com.newland.mtypex.command.CommandDef;
import com.newland.mtypex.command.CommandResponse;
import com.newland.mtypex.command.FieldDef;
import com.newland.mtypex.command.ResponsePacket;
import com.newland.mtypex.device.CommandRequest;

/**
 * 装载工作密钥:密钥以主密钥加密下发,应答返回校验值
 */
@CommandDef(code = {26, 2}, response = LoadWorkingKeyRequest.LoadWorkingKeyResponse.class)
public class LoadWorkingKeyRequest extends CommandRequest {

    // The type is sent as WorkingKeyType's ordinal, which is set in the constructor.
    @FieldDef(name = "工作密钥类型", index = 0, maxLen = 1, minLen = 1, codec = IntCodec.class)
    private int keyType;
    @FieldDef(name = "主密钥索引", index = 1, maxLen = 1, minLen = 1, codec = IntCodec.class)
    private int mainKeyIndex;
    @FieldDef(name = "工作密钥索引", index = 2, maxLen = 1, minLen = 1, codec = IntCodec.class)
    private int workingKeyIndex;
    @FieldDef(name = "工作密钥密文", index = 3, maxLen = 24, codec = ByteArrayCodec.class)
    private byte[] key;

    public LoadWorkingKeyRequest(WorkingKeyType type, int mainKeyIndex, int workingKeyIndex, byte[] key) {
        // Reordering WorkingKeyType's constants would change the type number sent to the device.
        this.keyType = type.ordinal();
        this.mainKeyIndex = mainKeyIndex;
        this.workingKeyIndex = workingKeyIndex;
        // The ciphertext is stored as passed in; no length is checked here, and the field's
        // declared bound is 24.
        this.key = key;
    }

    @ResponsePacket
    public static class LoadWorkingKeyResponse extends CommandResponse {
        /**
         * A fixed two-character answer code, followed by a check value of up to 8.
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
