/*
 * Encrypts and decrypts short strings with AES under a fixed key and wraps the ciphertext as
 * Base64 without line breaks; decrypt(encrypt(s)) gives s back.
 */
package com.telmerel.sdk.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 本地保存密码的加解密
 */
public class CyptoUtils {
	private static final SecretKeySpec KEY = new SecretKeySpec(
			"ycx.sdk.localkey".getBytes(StandardCharsets.UTF_8), "AES");

	public static String encrypt(String data) {
		try {
			return Base64.encodeToString(crypt(Cipher.ENCRYPT_MODE,
					data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure prints the stack trace and returns null.
			return null;
		}
	}

	public static String decrypt(String data) {
		try {
			return new String(crypt(Cipher.DECRYPT_MODE,
					Base64.decode(data, Base64.NO_WRAP)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
			// Invalid Base64, a wrong length or bad padding all end here as null.
			return null;
		}
	}

	private static byte[] crypt(int mode, byte[] data) throws Exception {
		// A new Cipher per call means callers on different threads share no cipher state.
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, KEY);
		return cipher.doFinal(data);
	}
}
