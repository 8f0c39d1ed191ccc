package com.evnotor.ubk.sdk.util;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts SDK data kept on the device: AES under the MD5 of the key, Base64 text.
 */
public class SignUtils {
	/**
	 * The key is hashed to 16 bytes, so a key of any length gives AES-128. Any failure is logged
	 * and returns "" rather than throwing.
	 */
	public static String encrypt(String data, byte[] key) {
		try {
			byte[] aesKey = MessageDigest.getInstance("MD5").digest(key);
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey, "AES"));
			return new String(Base64Encoder.encodeBytes(cipher.doFinal(data.getBytes("UTF-8"))));
		} catch (Exception e) {
			Logger.warn("SignUtils", e.getMessage());
			return "";
		}
	}
}
