/*
 * Builds the signed credential string that IdCardDetector passes to the ID card SDK init. A query
 * of key, expiry, start time and a random nonce is signed with HMAC-SHA1 under the secret key. The
 * signature bytes, followed by the query bytes, are then Base64-encoded into one string. The two
 * hmacSha1 overloads differ only in taking text or bytes, and the text form converts with the
 * platform default charset.
 */
package com.dorsalin.lifepay.Pos.faceid.idcard;

import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class RequestSigner {


    /**
     * 生成签名方法
     *
     * @param apiKey     apiKey
     * @param secretKey  secretKey
     * @param startTime  开始时间
     * @param expireTime 过期时间
     * @return 签名字符串
     */
    public static String buildSignedQuery(String apiKey, String secretKey, long startTime, long expireTime) {
        String signedString = null;
        try {
            // A random nonce, so two signatures made with the same times still differ.
            int random = Math.abs(new Random().nextInt());
            // Expiry comes before start: b carries expireTime and c carries startTime.
            String original = String.format("a=%s&b=%d&c=%d&d=%d", apiKey, expireTime, startTime, random);
            byte[] signature = hmacSha1(original, secretKey);
            // HMAC-SHA1 output is always 20 bytes, so the buffer holds 20 signature bytes and then
            // the query; a 60-byte query gives 80 bytes, which Base64-encode to 108 characters.
            byte[] originals = new byte[signature.length + original.getBytes().length];
            System.arraycopy(signature, 0, originals, 0, signature
                    .length);
            System.arraycopy(original.getBytes(), 0, originals,
                    signature.length, original.getBytes().length);
            // Base64.DEFAULT breaks its output into lines, and this regex strips the whitespace so
            // the result is one unbroken string.
            signedString = toBase64(originals).replaceAll("[\\s*\t\n\r]", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stays null when any step threw, so callers receive null rather than an exception.
        return signedString;
    }

    public static String toBase64(byte[] binaryData) {
        return Base64.encodeToString(binaryData, Base64.DEFAULT);
    }

    private final static String HMAC_SHA1_ALGORITHM = "HmacSHA1";

    public static byte[] hmacSha1(byte[] original, String secretKey) throws InvalidKeyException, NoSuchAlgorithmException {
        Mac mac = Mac.getInstance(HMAC_SHA1_ALGORITHM);
        SecretKeySpec signingKey = new SecretKeySpec(secretKey.getBytes(),
                HMAC_SHA1_ALGORITHM);
        mac.init(signingKey);
        byte[] rawHmac = mac.doFinal(original);
        return rawHmac;
    }

    public static byte[] hmacSha1(String original, String secretKey) throws InvalidKeyException, NoSuchAlgorithmException {
        return hmacSha1(original.getBytes(), secretKey);
    }

}
