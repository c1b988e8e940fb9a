/*
 * Stand-in for the maker's cipher library, which can't be had here: the failure of an encryption
 * or a decryption.
 */
package zalvano.cipher;

public class CryptoException extends Exception {

	public CryptoException(Throwable cause) {
		super(cause);
	}
}
