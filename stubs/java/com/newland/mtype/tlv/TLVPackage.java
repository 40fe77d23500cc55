/* Stand-in for the Newland ME3x reader SDK (vendor jar, not in the tree): only the members the tree calls. */
package com.newland.mtype.tlv;

public interface TLVPackage {

	/** The value under the tag as text, or null when the tag is absent. */
	String getString(int tag);

	byte[] getValue(int tag);

	/** Adds the text's bytes under the tag. */
	void append(int tag, String value);

	/** Reads BER-TLV items (multi-byte tags such as 0x9F06 or 0xFF9F61) into this package. */
	void unpack(byte[] data);

	byte[] pack();
}
