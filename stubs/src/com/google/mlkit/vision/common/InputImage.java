// Stand-in for com.google.mlkit.vision.common.InputImage (ML Kit vision-common): a frame given to a
// detector, with its rotation.
package com.google.mlkit.vision.common;

import android.media.Image;

public class InputImage {

    private final Image mediaImage;
    private final int rotationDegrees;

    private InputImage(Image mediaImage, int rotationDegrees) {
        this.mediaImage = mediaImage;
        this.rotationDegrees = rotationDegrees;
    }

    public static InputImage fromMediaImage(Image image, int rotationDegrees) {
        // Takes any rotation, where ML Kit accepts only 0, 90, 180 or 270.
        return new InputImage(image, rotationDegrees);
    }
}
