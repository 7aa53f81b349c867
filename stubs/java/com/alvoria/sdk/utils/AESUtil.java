// Replaces the maker's SDK library (com.alvoria.sdk): AES decryption of the subject file format.
package com.alvoria.sdk.utils;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESUtil {
	/** Base64 (whitespace ignored), AES/ECB/PKCS5Padding, key = MD5(key as UTF-8), UTF-8 text; null on failure. */
	public static String Decrypt(String src, String key) {
		try {
			byte[] raw = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(raw, "AES"));
			byte[] data = java.util.Base64.getDecoder().decode(src.replaceAll("\\s", ""));
			return new String(cipher.doFinal(data), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}
}
