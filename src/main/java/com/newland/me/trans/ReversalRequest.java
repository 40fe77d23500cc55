/*
 * Defines the device command that fetches reversal data. The request carries a one-byte operation
 * type, and the response returns up to 1024 raw reversal bytes without decoding them.
 */
package com.newland.me.trans;

@com.newland.mtypex.command.CommandDef(code = {28, 9}, response = ReversalRequest.ReversalResponse.class)
public class ReversalRequest extends com.newland.mtypex.device.CommandRequest {

    @com.newland.mtypex.command.FieldDef(name = "操作类型", index = 0, maxLen = 1, minLen = 1, codec = com.newland.me.cmd.codec.ByteCodec.class)
    private byte action = 1;

    @com.newland.mtypex.command.ResponsePacket
    public static final class ReversalResponse extends com.newland.mtypex.command.CommandResponse {

        @com.newland.mtypex.command.FieldDef(name = "冲正数据", index = 0, maxLen = 1024, codec = com.newland.me.cmd.codec.ByteArrayCodec.class)
        private byte[] reverseInfo;

        public byte[] getReverseInfo() {
            return reverseInfo;
        }
    }
}
