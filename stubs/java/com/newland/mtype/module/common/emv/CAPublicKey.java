/* Stand-in for the Newland ME3x reader SDK (vendor jar, not in the tree): only the members the tree calls. */
package com.newland.mtype.module.common.emv;

public class CAPublicKey {
	private final int index;
	private final byte hashAlgorithm;
	private final byte signatureAlgorithm;
	private final byte[] modulus;
	private final byte[] exponent;
	private final byte[] checksum;
	private final String expirationDate;

	public CAPublicKey(int index, byte hashAlgorithm, byte signatureAlgorithm, byte[] modulus, byte[] exponent,
			byte[] checksum, String expirationDate) {
		this.index = index;
		this.hashAlgorithm = hashAlgorithm;
		this.signatureAlgorithm = signatureAlgorithm;
		this.modulus = modulus;
		this.exponent = exponent;
		this.checksum = checksum;
		this.expirationDate = expirationDate;
	}

	public int getIndex() {
		return index;
	}
}
