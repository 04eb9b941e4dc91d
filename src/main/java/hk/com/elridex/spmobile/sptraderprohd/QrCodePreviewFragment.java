/*
 * Runs a CameraX preview and image analysis on the back camera. Frames go to a BarcodeProcessor,
 * which draws on the GraphicOverlay and reports results back here through BarcodeListener; this
 * fragment forwards them to resultListener. The camera provider arrives through CameraViewModel's
 * LiveData, and each delivery and each onResume rebinds both use cases. Rebinding does nothing
 * until a provider is stored. The analyzer is stopped on pause and destroy and replaced on each
 * bind.
 */
package hk.com.elridex.spmobile.sptraderprohd;

import android.os.Bundle;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import com.google.mlkit.common.MlKitException;

import barcode.BarcodeListener;
import barcode.BarcodeProcessor;

import hk.com.elridex.spapi.util.SPLog;
import hk.com.elridex.spmobile.sptraderprohd.common.SpFragment;
import hk.com.elridex.spmobile.sptraderprohd.common.vision.GraphicOverlay;

import camera.CameraViewModel;
import camera.ImageProcessor;

import preference.CameraPreferences;

public class QrCodePreviewFragment extends SpFragment implements BarcodeListener {

    /**
     * Runtime class name, used as the log tag.
     */
    public String tag = this.getClass().getName();

    private PreviewView previewView;
    private Preview preview;
    private GraphicOverlay graphicOverlay;
    private ProcessCameraProvider cameraProvider;
    private CameraSelector cameraSelector;
    private ImageAnalysis imageAnalysis;
    private ImageProcessor analyzer;
    /**
     * Set when a new analysis use case is bound and cleared after the first frame has sized the
     * overlay, so the overlay is configured once per binding.
     */
    private boolean overlayPending;
    /**
     * Only set here, so the selector and the flip check in processImage both see the back lens.
     */
    private int lensFacing = CameraSelector.LENS_FACING_BACK;
    /**
     * Stays null until setResultListener is called; the callbacks then only log.
     */
    private BarcodeListener resultListener;

    private void rebindUseCases() {
        if (cameraProvider == null)
            return;

        // Clearing every binding first gives a clean state, then the preview is bound before the
        // analysis.
        cameraProvider.unbindAll();
        bindPreview();
        bindImageAnalysis();
    }

    private void bindImageAnalysis() {
        if (cameraProvider == null) {
            return;
        }
        if (imageAnalysis != null) {
            cameraProvider.unbind(imageAnalysis);
        }
        // The old processor is stopped before a new one is made, so frames are never split between
        // two processors.
        if (analyzer != null) {
            analyzer.stop();
        }
        analyzer = new BarcodeProcessor(getContext(), this);

        ImageAnalysis.Builder builder = new ImageAnalysis.Builder();
        // When no resolution is configured, the builder keeps CameraX's default.
        Size size = CameraPreferences.getTargetResolution(getActivity(), this.lensFacing);
        if (size != null) {
            builder.setTargetResolution(size);
        }
        imageAnalysis = builder.build();

        // Set before the analyzer is attached so the first frame of this binding sizes the
        // overlay.
        overlayPending = true;
        // The main executor makes processImage and the listener callbacks run on the UI thread,
        // where the overlay and toasts can be updated.
        imageAnalysis.setAnalyzer(
                ContextCompat.getMainExecutor(getActivity()),
                imageProxy -> {
                    processImage(imageProxy);
                }
        );
        // Bound to this fragment's lifecycle, so CameraX starts and stops the camera along with
        // it.
        cameraProvider.bindToLifecycle(
                this,
                this.cameraSelector,
                imageAnalysis
        );
    }

    private void bindPreview() {
        // When the preference disables preview, only image analysis is bound.
        if (!CameraPreferences.isPreviewEnabled(getContext())) {
            return;
        }
        if (cameraProvider == null) {
            return;
        }

        if (preview != null) {
            cameraProvider.unbind(preview);
        }

        Preview.Builder builder = new Preview.Builder();
        Size size = CameraPreferences.getTargetResolution(getContext(), this.lensFacing);
        if (size != null) {
            builder.setTargetResolution(size);
        }
        preview = builder.build();
        preview.setSurfaceProvider(previewView.getSurfaceProvider());
        cameraProvider.bindToLifecycle(
                this,
                this.cameraSelector,
                preview
        );
    }

    private void processImage(ImageProxy imageProxy) {
        // For example, a 640x480 frame with rotation 90 is reported to the overlay as 480x640.
        // Mirroring applies only to the front lens.
        if (overlayPending) {
            boolean isImageFlipped = this.lensFacing == CameraSelector.LENS_FACING_FRONT;
            int degrees = imageProxy.getImageInfo().getRotationDegrees();
            // Width and height swap when the image is rotated by 90 or 270 degrees
            if (degrees == 0 || degrees == 180) {
                graphicOverlay.setImageSourceInfo(imageProxy.getWidth(), imageProxy.getHeight(), isImageFlipped);
            } else {
                graphicOverlay.setImageSourceInfo(imageProxy.getHeight(), imageProxy.getWidth(), isImageFlipped);
            }
            overlayPending = false;
        }
        try {
            analyzer.processImageProxy(imageProxy, graphicOverlay);
        } catch (MlKitException e) {
            SPLog.e(tag, "Failed to process image. Error: " + e.getLocalizedMessage());
            Toast.makeText(getApiApplication().getAppContext(), e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void onCameraProviderReady(ProcessCameraProvider cameraProvider) {
        // Kept so that later onResume calls can rebind.
        this.cameraProvider = cameraProvider;
        rebindUseCases();
    }

    @Override
    public void onUriDetected(String data) {
        SPLog.d(tag, "QrCode data: " + data);
        if (resultListener != null) {
            resultListener.onUriDetected(data);
        }
    }

    public void setResultListener(BarcodeListener listener) {
        this.resultListener = listener;
    }

    @Override
    public void onScanDone() {
        SPLog.d(tag, "Invalid QrCode");
        if (resultListener != null) {
            resultListener.onScanDone();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The selector must exist before the observer below fires, because both bind methods use
        // it.
        this.cameraSelector = new CameraSelector.Builder()
                .requireLensFacing(this.lensFacing)
                .build();

        final CameraViewModel cameraViewModel = new ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(apiApplication)).get(CameraViewModel.class);
        // Observed with the activity as lifecycle owner, and each provider emitted triggers a full
        // rebind.
        cameraViewModel.getCameraProvider().observe(getActivity(), provider -> onCameraProviderReady(provider));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_qrcodepreview, container, false);

        previewView = (PreviewView) view.findViewById(R.id.preview_view);
        if (previewView == null) {
            SPLog.d(tag, "previewView is null");
        }
        graphicOverlay = (GraphicOverlay) view.findViewById(R.id.graphic_overlay);
        if (graphicOverlay == null) {
            SPLog.d(tag, "graphicOverlay is null");
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (analyzer != null) {
            analyzer.stop();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // The analyzer is stopped while paused; onResume rebinds, which creates a fresh one.
        if (analyzer != null) {
            analyzer.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        rebindUseCases();
    }
}
