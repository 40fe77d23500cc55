// Stand-in for com.cylalix.device.util.TlvItem of the TY (cylalix) reader SDK, which the tree lacks: one
// tag-length-value item of a card-data reply.
package com.cylalix.device.util;

public class TlvItem {

    private final byte tag;
    private final byte[] value;

    public TlvItem(byte tag, byte[] value) {
        this.tag = tag;
        this.value = value;
    }

    public byte getTag() {
        return tag;
    }

    public byte[] getValue() {
        return value;
    }
}
