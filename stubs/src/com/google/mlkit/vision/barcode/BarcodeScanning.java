// Stand-in for com.google.mlkit.vision.barcode.BarcodeScanning (ML Kit barcode-scanning): makes scanners.
package com.google.mlkit.vision.barcode;

public class BarcodeScanning {

    private BarcodeScanning() {
    }

    public static BarcodeScanner getClient() {
        return new BarcodeScanner();
    }
}
