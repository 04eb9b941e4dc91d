// Stand-in for com.google.mlkit.vision.barcode.common.Barcode (ML Kit barcode-scanning): one decoded
// barcode, with the members the app reads. A decoder (the scanner stand-in has none) makes them with the
// decoded text and where it was found.
package com.google.mlkit.vision.barcode.common;

import android.graphics.Point;
import android.graphics.Rect;

public class Barcode {

    public static final int FORMAT_QR_CODE = 256;
    public static final int FORMAT_AZTEC = 4096;

    private final String rawValue;
    private final Rect boundingBox;
    private final Point[] cornerPoints;

    public Barcode(String rawValue, Rect boundingBox, Point[] cornerPoints) {
        this.rawValue = rawValue;
        this.boundingBox = boundingBox;
        this.cornerPoints = cornerPoints;
    }

    public String getRawValue() {
        return rawValue;
    }

    public String getDisplayValue() {
        // Same as the raw value here, where ML Kit may give a more readable form of structured
        // content.
        return rawValue;
    }

    public Rect getBoundingBox() {
        return boundingBox;
    }

    public Point[] getCornerPoints() {
        return cornerPoints;
    }

    /** A QR code or an Aztec code carries no driver licence. */
    public DriverLicense getDriverLicense() {
        return null;
    }

    public static class DriverLicense {
        public String getAddressCity() { return null; }
        public String getAddressState() { return null; }
        public String getAddressStreet() { return null; }
        public String getAddressZip() { return null; }
        public String getBirthDate() { return null; }
        public String getDocumentType() { return null; }
        public String getExpiryDate() { return null; }
        public String getFirstName() { return null; }
        public String getMiddleName() { return null; }
        public String getLastName() { return null; }
        public String getGender() { return null; }
        public String getIssueDate() { return null; }
        public String getIssuingCountry() { return null; }
        public String getLicenseNumber() { return null; }
    }
}
