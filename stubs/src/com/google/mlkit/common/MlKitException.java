// Stand-in for com.google.mlkit.common.MlKitException (ML Kit common; ML Kit's scanner was not served
// at the version the app names and needs a native model this host can't run).
package com.google.mlkit.common;

public class MlKitException extends Exception {

    public static final int UNAVAILABLE = 14;

    /**
     * Unread here, where ML Kit exposes it through getErrorCode.
     */
    private final int errorCode;

    public MlKitException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }
}
