/*
 * Checked exception whose message comes from the wrapped cause, since only the cause is passed to
 * the superclass.
 */
package exception;

/**
 * Thrown when a key cannot be generated in the Android keystore (see FingerprintKeyManager.createKey);
 * the cause is the keystore's own exception.
 */
public class KeyGenerationException extends Exception {

    public KeyGenerationException(Throwable cause) {
        super(cause);
    }
}
