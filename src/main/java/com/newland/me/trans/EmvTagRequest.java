/*
 * Sends EMV transaction tag data to the device and turns the device's reply back into an
 * EmvTransInfo. A single packager, created once for the class, packs the request data in the
 * constructor and unpacks the reply bytes each time getTransInfo is called.
 */
package com.newland.me.trans;

import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.util.ISOUtils;

/**
 * <pre>
 *     EMV流程中发送交易相关标签数据后返回交易相关数据
 * </pre>
 */
@com.newland.mtypex.command.CommandDef(code = {28, 8}, response = EmvTagRequest.EmvTransInfoResponse.class)
public class EmvTagRequest extends com.newland.mtypex.device.CommandRequest {

    private static final com.newland.mtypex.iso.packager.emv.EmvPackager packager = ISOUtils.newEmvPackager();
    @com.newland.mtypex.command.FieldDef(name = "标签数据", index = 0, maxLen = 1024, codec = com.newland.me.cmd.codec.ByteArrayCodec.class)
    private byte[] tagData;

    public EmvTagRequest(com.newland.me.data.emv.EmvTransData transInfo) {
        this.tagData = packager.pack(transInfo);
    }

    @com.newland.mtypex.command.ResponsePacket
    public static class EmvTransInfoResponse extends com.newland.mtypex.command.CommandResponse {

        @com.newland.mtypex.command.FieldDef(name = "交易相关数据", index = 0, maxLen = 1024, codec = com.newland.me.cmd.codec.ByteArrayCodec.class)
        private byte[] transData;

        public EmvTransInfo getTransInfo() {
            // Decodes the stored bytes again on every call; the result is not cached.
            return packager.unpack(transData,EmvTransInfo.class,null);
        }
    }

}
