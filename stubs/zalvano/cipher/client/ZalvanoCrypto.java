/*
 * Stand-in for the maker's cipher library, which can't be had here. It encrypts for real with the
 * JDK's AES and one key of its own, and gives the cipher text out as Base64, whose alphabet holds
 * neither "|" nor ";".
 */
package zalvano.cipher.client;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import zalvano.cipher.CryptoException;

public abstract class ZalvanoCrypto {

	private static final SecretKeySpec KEY = new SecretKeySpec("stand-in-aes-key".getBytes(), "AES");

	private static byte[] run(int mode, byte[] data) throws CryptoException {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(mode, KEY);
			return cipher.doFinal(data);
		} catch(Exception e) {
			throw new CryptoException(e);
		}
	}

	public static String encrypt(byte[] plain) throws CryptoException {
		return Base64.getEncoder().encodeToString(run(Cipher.ENCRYPT_MODE, plain));
	}

	public static String decrypt(byte[] encrypted) throws CryptoException {
		try {
			return new String(run(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(encrypted)));
		} catch(IllegalArgumentException e) {
			throw new CryptoException(e);
		}
	}
}
