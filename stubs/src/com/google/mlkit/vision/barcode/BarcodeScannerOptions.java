// Stand-in for com.google.mlkit.vision.barcode.BarcodeScannerOptions (ML Kit barcode-scanning): which
// barcode formats a scanner looks for.
package com.google.mlkit.vision.barcode;

public class BarcodeScannerOptions {

    /**
     * Never read: no scanner here takes options, unlike ML Kit's getClient(options).
     */
    private final int formats;

    private BarcodeScannerOptions(int formats) {
        this.formats = formats;
    }

    public static class Builder {
        private int formats;

        public Builder setBarcodeFormats(int format, int... moreFormats) {
            formats = format;
            for (int f : moreFormats) {
                formats |= f;
            }
            return this;
        }

        public BarcodeScannerOptions build() {
            return new BarcodeScannerOptions(formats);
        }
    }
}
