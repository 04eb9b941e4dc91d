package camera;

import androidx.camera.core.ImageProxy;

import com.google.mlkit.common.MlKitException;

import hk.com.elridex.spmobile.sptraderprohd.common.vision.GraphicOverlay;

/**
 * Analyses camera frames (see VisionProcessorBase) and draws what it finds on the overlay.
 */
public interface ImageProcessor {

    /** Takes one frame; the frame is closed when its analysis ends. */
    void processImageProxy(ImageProxy image, GraphicOverlay graphicOverlay) throws MlKitException;

    /** Stops the processor: later frames are dropped. */
    void stop();
}
