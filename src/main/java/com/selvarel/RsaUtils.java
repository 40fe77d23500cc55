/*
 * Encrypts and decrypts strings with RSA and PKCS#1 v1.5 padding, and turns Base64 key text into
 * key objects, all through Base64Codec. encrypt splits the input bytes into 117-byte pieces,
 * encrypts each one, and joins the blocks before Base64-encoding them. decrypt reverses this by
 * cutting the decoded bytes into 128-byte blocks. These sizes fit a 1024-bit key, whose 128-byte
 * block leaves 117 bytes of payload after the 11 bytes of padding overhead.
 */
package com.selvarel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RsaUtils {
	public static String decrypt(String encryptString, Key privateKey)
			throws IOException, InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		// decode returns null for malformed text, and encryptData.length then throws
		// NullPointerException.
		byte[] encryptData = Base64Codec.decode(encryptString);
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, privateKey);
		int inputLen = encryptData.length;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int offSet = 0;
		byte[] cache;
		int i = 0;

		// 对数据分段解密
		while (inputLen - offSet > 0) {
			// Each slice is one ciphertext block; for example, 256 decoded bytes give offsets 0
			// and 128 and two doFinal calls whose plaintexts are appended.
			if (inputLen - offSet > 128) {
				cache = cipher.doFinal(encryptData, offSet, 128);
			} else {
				cache = cipher.doFinal(encryptData, offSet, inputLen - offSet);
			}
			out.write(cache, 0, cache.length);
			i++;
			offSet = i * 128;
		}
		byte[] decryptedData = out.toByteArray();
		out.close();

		// The joined plaintext bytes are read as UTF-8.
		return new String(decryptedData, "UTF-8");
	}

	public static String encrypt(String codeString, Key publicKey)
			throws IOException, InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		// Encodes with the platform default charset, while decrypt reads the bytes back as UTF-8.
		byte[] encryptData = codeString.getBytes();
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, publicKey);
		int inputLen = encryptData.length;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int offSet = 0;
		byte[] cache;
		int i = 0;

		// 对数据分段加密
		while (inputLen - offSet > 0) {
			// A 300-byte input is sent as 117, 117 and 66 bytes; with a 1024-bit key that gives
			// three 128-byte blocks, or 384 bytes before Base64.
			if (inputLen - offSet > 117) {
				cache = cipher.doFinal(encryptData, offSet, 117);
			} else {
				cache = cipher.doFinal(encryptData, offSet, inputLen - offSet);
			}
			out.write(cache, 0, cache.length);
			i++;
			offSet = i * 117;
		}
		byte[] encryptedData = out.toByteArray();
		out.close();
		return Base64Codec.encode(encryptedData);
	}

	/**
	 * Expects Base64 of an X.509-encoded public key. A null or malformed string makes decode
	 * return null, and the key spec then throws NullPointerException, which is rethrown as the
	 * "key data empty" message. Algorithm and key-spec failures become plain Exceptions with their
	 * own messages.
	 */
	public static PublicKey loadPublicKey(String base64PublicKey) throws Exception {
		try {
			byte[] buffer = Base64Codec.decode(base64PublicKey);
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			X509EncodedKeySpec keySpec = new X509EncodedKeySpec(buffer);
			RSAPublicKey key = (RSAPublicKey) keyFactory.generatePublic(keySpec);
			return key;
		} catch (NoSuchAlgorithmException e) {
			throw new Exception("无此算法");
		} catch (InvalidKeySpecException e) {
			throw new Exception("公钥非法");
		} catch (NullPointerException e) {
			throw new Exception("公钥数据为空");
		}
	}

	/**
	 * Follows the same flow and error mapping for a PKCS#8-encoded private key.
	 */
	public static PrivateKey loadPrivateKey(String base64PrivateKey) throws Exception {
		try {
			byte[] buffer = Base64Codec.decode(base64PrivateKey);
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(buffer);
			RSAPrivateKey privateKey = (RSAPrivateKey) keyFactory.generatePrivate(keySpec);
			return privateKey;
		} catch (NoSuchAlgorithmException e) {
			throw new Exception("无此算法");
		} catch (InvalidKeySpecException e) {
			throw new Exception("私钥非法");
		} catch (NullPointerException e) {
			throw new Exception("私钥数据为空");
		}
	}
}
