/*
 * Request for the reader to decrypt data with a working key. It is bound to command code {26, 5}
 * and answered by DecryptResponse, which carries up to 1024 result bytes. The fields go out in
 * index order: key index, optional key bytes (at most 24), algorithm ordinal, IV (at most 8), then
 * the data. It matches EncryptRequest field for field and differs only in the command code and the
 * response class.
 */
package com.newland.me.pin;

import com.newland.me.cmd.codec.ByteArrayCodec;
import com.newland.me.cmd.codec.IntCodec;
import com.newland.mtype.module.common.pin.EncryptType;
import com.newland.mtype.module.common.pin.WorkingKey;
import com.newland.mtypex.command.CommandDef;
import com.newland.mtypex.command.CommandResponse;
import com.newland.mtypex.command.FieldDef;
import com.newland.mtypex.command.ResponsePacket;
import com.newland.mtypex.device.CommandRequest;

/**
 * 用工作密钥解密数据
 */
@CommandDef(code = {26, 5}, response = DecryptRequest.DecryptResponse.class)
public class DecryptRequest extends CommandRequest {

    @FieldDef(name = "密钥索引", index = 0, maxLen = 1, minLen = 1, codec = IntCodec.class)
    private int keyIndex;
    @FieldDef(name = "密钥", index = 1, maxLen = 24, codec = ByteArrayCodec.class)
    private byte[] key;
    @FieldDef(name = "算法", index = 2, maxLen = 1, minLen = 1, codec = IntCodec.class)
    private int type;
    @FieldDef(name = "初始向量", index = 3, maxLen = 8, codec = ByteArrayCodec.class)
    private byte[] iv;
    @FieldDef(name = "数据", index = 4, maxLen = 1024, codec = ByteArrayCodec.class)
    private byte[] data;

    public DecryptRequest(WorkingKey key, EncryptType type, byte[] iv, byte[] data) {
        this.keyIndex = key.getIndex();
        // Key bytes are sent only when the WorkingKey reports isUsingOutWK; otherwise an empty
        // array goes in this field and only keyIndex identifies the key.
        this.key = key.isUsingOutWK() ? key.getWk() : new byte[0];
        // The algorithm is sent as EncryptType's ordinal, so the order of that enum's constants
        // matters.
        this.type = type.ordinal();
        // iv and data are stored as given and are not copied, so changes the caller makes to these
        // arrays before encoding will be sent.
        this.iv = iv;
        this.data = data;
    }

    @ResponsePacket
    public static class DecryptResponse extends CommandResponse {
        /**
         * The decrypted bytes, at most 1024.
         */
        @FieldDef(name = "数据", index = 0, maxLen = 1024, codec = ByteArrayCodec.class)
        private byte[] data;

        public byte[] getData() {
            return data;
        }
    }
}
