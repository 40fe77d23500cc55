package com.selvarel;

public class RsaKeys {
	/**
	 * Base64 key pair. Both keys must match, or stored values cannot be decrypted.
	 */
	public static String publicKey = "YOUR_RSA_PUBLIC_KEY";
	public static String privateKey = "YOUR_RSA_PRIVATE_KEY";
}
