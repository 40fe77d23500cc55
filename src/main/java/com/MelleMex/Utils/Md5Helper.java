/*
 * Computes the MD5 digest of a string and returns it as 32 uppercase hex characters, through one
 * lazily created shared instance.
 */
package com.MelleMex.Utils;

import java.security.MessageDigest;

public class Md5Helper {

  /**
    * Singleton object.
    */
  private static class Md5HelperHolder {
    private static Md5Helper INSTANCE = new Md5Helper();
  }

  /**
    * Get singleton object.
    * @return Md5Helper
    */
  public static Md5Helper getInstance() {
    return Md5HelperHolder.INSTANCE;
  }
  
  private String md5Hex(String src){   
		try {   
			char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8',  
    		'9', 'A', 'B', 'C', 'D', 'E', 'F' }; 
			// getBytes() uses the platform default charset, so the digest of non-ASCII text
			// depends on that charset.
			byte[] strTemp = src.getBytes();   
			MessageDigest mdTemp = MessageDigest.getInstance("MD5");   
			mdTemp.update(strTemp);   
			byte[] md = mdTemp.digest();   
			int j = md.length;   
			char str[] = new char[j * 2];   
			int k = 0; 
			for (int i = 0; i < j; i++) {   
				byte byte0 = md[i];   
				// The byte is sign-extended to an int, shifted without sign and masked to its high
				// nibble; 0xA7 gives 'A' here and '7' on the next line.
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];   
				str[k++] = hexDigits[byte0 & 0xf];   
			}   
			return new String(str);
		} catch (Exception e) {   
			// Any failure, including a null src, yields null.
			return null;   
		}   
	}  
  
  /**
   * Generate MD5.
   */
  public String md5(String str) {
  	return md5Hex(str);
  }
}
