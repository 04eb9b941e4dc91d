// Stand-in for com.google.mlkit.vision.barcode.BarcodeScanner (ML Kit barcode-scanning). ML Kit decodes
// with a native model that this host can't load: this scanner finds no barcode in a frame (frames only
// come from a camera, which this host has not either). A closed scanner refuses frames as ML Kit's does.
package com.google.mlkit.vision.barcode;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.common.MlKitException;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;

import java.util.Collections;
import java.util.List;

public class BarcodeScanner implements java.io.Closeable {

    private boolean closed;

    BarcodeScanner() {
    }

    public Task<List<Barcode>> process(InputImage image) {
        if (closed) {
            return Tasks.forException(new MlKitException("This detector is already closed!", MlKitException.UNAVAILABLE));
        }
        return Tasks.forResult(Collections.<Barcode>emptyList());
    }

    @Override
    public void close() {
        closed = true;
    }
}
