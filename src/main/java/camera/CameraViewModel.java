/*
 * Asks CameraX for the process camera provider lazily, on the first getCameraProvider call, and
 * hands the result out through LiveData. Later calls return the same LiveData without asking
 * again, so observers attached at any time see the one provider.
 */
package camera;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.common.util.concurrent.ListenableFuture;

import hk.com.elridex.spapi.util.SPLog;

/**
 * Holds the camera provider for the QR code screen; it is published on the main thread once CameraX
 * has it ready, and outlives configuration changes of the screen.
 */
public class CameraViewModel extends AndroidViewModel {

    private static final String TAG = "CameraViewModel";

    private MutableLiveData<ProcessCameraProvider> cameraProviderLiveData;

    public CameraViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<ProcessCameraProvider> getCameraProvider() {
        // The LiveData is created before the request starts, so an observer can subscribe right
        // away and receive the provider when it arrives.
        if (cameraProviderLiveData == null) {
            cameraProviderLiveData = new MutableLiveData<ProcessCameraProvider>();
            final ListenableFuture<ProcessCameraProvider> future = ProcessCameraProvider.getInstance(getApplication());
            future.addListener(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The listener runs only after the future completes, so get() returns at
                        // once instead of blocking the main thread.
                        cameraProviderLiveData.setValue(future.get());
                    } catch (Exception e) {
                        // The provider can't be had (no camera service): the screen stays without
                        // preview and analysis.
                        SPLog.e(TAG, "Unhandled exception", e);
                    }
                }
            }, ContextCompat.getMainExecutor(getApplication()));
        }
        return cameraProviderLiveData;
    }
}
