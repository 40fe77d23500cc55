/*
 * Request asking the reader to compute a MAC over up to 1024 bytes. It is bound to command code
 * {26, 3}, and the reply is a MAC of up to 8 plus a ksn of up to 10. The wire order is algorithm
 * ordinal, key system ordinal, key index, then data. Unlike the encrypt and decrypt requests, only
 * the key's index is sent, never its bytes. The three-argument constructor fixes the key system to
 * MKSK.
 */
package com.newland.me.pin;

import com.newland.me.cmd.codec.ByteArrayCodec;
import com.newland.me.cmd.codec.IntCodec;
import com.newland.mtype.module.common.pin.MacAlgorithm;
import com.newland.mtype.module.common.pin.PinManageType;
import com.newland.mtype.module.common.pin.WorkingKey;
import com.newland.mtypex.command.CommandDef;
import com.newland.mtypex.command.CommandResponse;
import com.newland.mtypex.command.FieldDef;
import com.newland.mtypex.command.ResponsePacket;
import com.newland.mtypex.device.CommandRequest;

/**
 * 计算MAC
 */
@CommandDef(code = {26, 3}, response = MacRequest.MacResponse.class)
public class MacRequest extends CommandRequest {

    // Each one-unit field here is fixed, because minLen and maxLen are both 1.
    @FieldDef(name = "MAC算法", index = 0, maxLen = 1, minLen = 1, codec = IntCodec.class)
    private int algorithm;
    @FieldDef(name = "密钥体系", index = 1, maxLen = 1, minLen = 1, codec = IntCodec.class)
    private int manageType;
    @FieldDef(name = "密钥索引", index = 2, maxLen = 1, minLen = 1, codec = IntCodec.class)
    private int keyIndex;
    @FieldDef(name = "数据", index = 3, maxLen = 1024, codec = ByteArrayCodec.class)
    private byte[] data;

    public MacRequest(MacAlgorithm algorithm, PinManageType manageType, WorkingKey key, byte[] data) {
        // Both enums are sent by ordinal, so the order of their constants decides the values on
        // the wire.
        this.algorithm = algorithm.ordinal();
        this.manageType = manageType.ordinal();
        this.keyIndex = key.getIndex();
        this.data = data;
    }

    public MacRequest(MacAlgorithm algorithm, WorkingKey key, byte[] data) {
        // Uses the MKSK key system when the caller does not choose one.
        this(algorithm, PinManageType.MKSK, key, data);
    }

    @ResponsePacket
    public static class MacResponse extends CommandResponse {
        /**
         * The computed MAC, at most 8 bytes, followed by a ksn of up to 10.
         */
        @FieldDef(name = "MAC", index = 0, maxLen = 8, codec = ByteArrayCodec.class)
        private byte[] mac;
        @FieldDef(name = "ksn", index = 1, maxLen = 10, codec = ByteArrayCodec.class)
        private byte[] ksn;

        public byte[] getMac() {
            return mac;
        }

        public byte[] getKsn() {
            return ksn;
        }
    }
}
