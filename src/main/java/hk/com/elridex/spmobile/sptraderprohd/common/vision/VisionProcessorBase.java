/*
 * Adapts CameraX frames to an ML Kit detector. Subclasses supply detectInImage and the success and
 * failure handlers. The base class runs those handlers on the main-thread executor, clears the
 * overlay before each result, and closes each ImageProxy when its detection task completes.
 */
package hk.com.elridex.spmobile.sptraderprohd.common.vision;

import android.content.Context;

import androidx.camera.core.ImageProxy;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.mlkit.common.MlKitException;
import com.google.mlkit.vision.common.InputImage;

import java.util.concurrent.Executor;

import camera.ImageProcessor;

/**
 * Runs a detector over camera frames: each frame becomes an InputImage for detectInImage, whose result
 * is handed to onSuccess (or onFailure) on the main thread with a cleared overlay, and the frame is
 * closed when the detection ends. After stop() frames are closed unread.
 */
public abstract class VisionProcessorBase implements ImageProcessor {

    private final Executor executor;
    /**
     * Set by stop() and checked once per frame, so detections already running still deliver their
     * results.
     */
    private boolean isShutdown;

    protected VisionProcessorBase(Context context) {
        executor = ContextCompat.getMainExecutor(context);
    }

    @Override
    public void processImageProxy(final ImageProxy image, GraphicOverlay graphicOverlay) throws MlKitException {
        if (isShutdown) {
            // A skipped frame is still closed, because CameraX image analysis delivers no further
            // frames while one stays open.
            image.close();
            return;
        }
        // The rotation lets the detector read the frame upright.
        InputImage inputImage = InputImage.fromMediaImage(image.getImage(), image.getImageInfo().getRotationDegrees());
        requestDetectInImage(inputImage, graphicOverlay).addOnCompleteListener(executor, new OnCompleteListener() {
            @Override
            public void onComplete(Task task) {
                // Closed only on completion, after success or failure, because the InputImage
                // wraps the frame's buffer until the detector is done with it.
                image.close();
            }
        });
    }

    private Task<?> requestDetectInImage(InputImage image, final GraphicOverlay graphicOverlay) {
        return detectInImage(image)
                .addOnSuccessListener(executor, new OnSuccessListener() {
                    @Override
                    public void onSuccess(Object results) {
                        // Clearing first drops the previous frame's graphics, so the subclass
                        // draws only the current result.
                        graphicOverlay.clear();
                        VisionProcessorBase.this.onSuccess(results, graphicOverlay);
                        graphicOverlay.postInvalidate();
                    }
                })
                .addOnFailureListener(executor, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        graphicOverlay.clear();
                        graphicOverlay.postInvalidate();
                        // On failure the overlay is cleared before the subclass hears of the
                        // error, so stale boxes never remain.
                        VisionProcessorBase.this.onFailure(e);
                    }
                });
    }

    @Override
    public void stop() {
        isShutdown = true;
    }

    protected abstract Task<?> detectInImage(InputImage image);

    protected abstract void onSuccess(Object results, GraphicOverlay graphicOverlay);

    protected abstract void onFailure(Exception e);
}
