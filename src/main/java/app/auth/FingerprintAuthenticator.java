/*
 * Starts one fingerprint scan bound to a crypto object and lets that scan be cancelled.
 * authenticate creates a fresh cancellation signal for each scan, and cancel then uses it.
 */
package app.auth;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

import androidx.core.content.ContextCompat;

public class FingerprintAuthenticator {

    private CancellationSignal cancellationSignal;
    private Context context;
    private android.hardware.fingerprint.FingerprintManager.AuthenticationCallback callback;

    public FingerprintAuthenticator(Context context, android.hardware.fingerprint.FingerprintManager.AuthenticationCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Requires authenticate to have run first, since the signal is only created there; a signal
     * that is already cancelled is left alone.
     */
    public void cancel() {
        if (!cancellationSignal.isCanceled()) {
            cancellationSignal.cancel();
        }
    }

    @TargetApi(23)
    public void authenticate(FingerprintManager fingerprintManager, FingerprintManager.CryptoObject cryptoObject) {
        // The signal is replaced before the permission check, so cancel works even when the scan
        // never starts.
        cancellationSignal = new CancellationSignal();
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Uses flags 0 and a null handler; results go to the callback given at construction.
        fingerprintManager.authenticate(cryptoObject, cancellationSignal, 0, callback, null);
    }

}
