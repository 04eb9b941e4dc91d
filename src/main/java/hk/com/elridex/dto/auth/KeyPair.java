/*
 * Plain mutable holder with a getter and a setter for each key; both keys stay null until set, and
 * nothing here checks the PEM text.
 */
package hk.com.elridex.dto.auth;

/**
 * A key pair made by the native proxy, both keys as PEM text.
 */
public class KeyPair {
	private String privateKey;
	private String publicKey;

	public String getPrivateKey() {
		return privateKey;
	}
	public String getPublicKey() {
		return publicKey;
	}
	public void setPrivateKey(String privateKey) {
		this.privateKey = privateKey;
	}
	public void setPublicKey(String publicKey) {
		this.publicKey = publicKey;
	}
}
