/*
 * Decrypts bytes with triple DES in ECB mode without padding, returning null instead of throwing
 * when the cipher cannot be created or rejects the input.
 */
package com.zalretec.lib.codec;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class DesCipher {
    public static byte[] desDecrypt(byte[] desKey, byte[] decryptBytes) {
        try {
            SecretKeySpec sk = new SecretKeySpec(desKey, "DESede");
            Cipher cp = Cipher.getInstance(String.format("%s", "DESede/ECB/NoPadding"));
            LogUtils.logError(String.format("%s", "DESede/ECB/NoPadding"));
            cp.init(Cipher.DECRYPT_MODE, sk);
            // Without padding, input that is not a whole number of 8-byte blocks fails here and
            // lands in the last catch; successful output has the input's length.
            byte[] resultBytes = cp.doFinal(decryptBytes);
            return resultBytes;
        } catch (NoSuchAlgorithmException e) {
            LogUtils.logError("error1:" + e.getMessage());
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            LogUtils.logError("error2:" + e.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            LogUtils.logError("error3:" + e.getMessage());
            e.printStackTrace();
        }

        return null;
    }
}
