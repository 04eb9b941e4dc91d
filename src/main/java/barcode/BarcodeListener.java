/*
 * Receives a detected app link, or a signal that the scan ended without one.
 */
package barcode;

public interface BarcodeListener {
    void onUriDetected(String s);
    void onScanDone();
}
