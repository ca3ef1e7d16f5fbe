/*
 * Encrypts a UTF-8 string with DES in CBC mode with PKCS5 padding and returns Base64 without line
 * breaks. The first eight key bytes serve as both the key and the IV, so the same text and key
 * always give the same output.
 */
package com.bririvan.yalebao.secret;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DES {
	/**
	 * DES/CBC/PKCS5Padding加密，密钥的前8字节兼作IV，结果为Base64
	 */
	public static String encryptDES(String plain, String key) throws Exception {
		// The key needs at least eight UTF-8 bytes, or DESKeySpec and IvParameterSpec throw.
		byte[] keyBytes = key.getBytes("UTF-8");
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes)),
				new IvParameterSpec(keyBytes, 0, 8));
		return Base64.encodeToString(cipher.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
	}
}
