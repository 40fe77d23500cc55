// Stand-in for com.cylalix.device.util.TlvParser of the TY (cylalix) reader SDK, which the tree lacks: splits a
// card-data reply into items of a 1-byte tag, a 1-byte length and the value, keeping the accepted tags.
package com.cylalix.device.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TlvParser {

    private final byte[] acceptedTags;

    public TlvParser(byte[] acceptedTags) {
        this.acceptedTags = acceptedTags;
    }

    /** Never null: items of other tags are skipped, and a value running past the end stops the parse. */
    public TlvItem[] parse(byte[] data) {
        List<TlvItem> items = new ArrayList<TlvItem>();
        int pos = 0;
        while (pos + 2 <= data.length) {
            byte tag = data[pos];
            int len = data[pos + 1] & 0xFF;
            if (pos + 2 + len > data.length) {
                break;
            }
            if (isAccepted(tag)) {
                items.add(new TlvItem(tag, Arrays.copyOfRange(data, pos + 2, pos + 2 + len)));
            }
            pos += 2 + len;
        }
        return items.toArray(new TlvItem[0]);
    }

    private boolean isAccepted(byte tag) {
        for (byte accepted : acceptedTags) {
            if (accepted == tag) {
                return true;
            }
        }
        return false;
    }
}
