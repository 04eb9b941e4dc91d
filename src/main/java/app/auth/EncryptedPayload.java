/*
 * Holds an AES ciphertext and its IV as Base64 strings; the constructor takes the ciphertext
 * before the IV.
 */
package app.auth;

public class EncryptedPayload {

    private String iv; // initial vector
    private String ciphertext; // encrypted data

    public EncryptedPayload(String ciphertext, String iv) {
        this.ciphertext = ciphertext;
        this.iv = iv;
    }

    public String getIv() {
        return iv;
    }

    public String getCiphertext() {
        return ciphertext;
    }
}
