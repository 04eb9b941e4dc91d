// Stand-in for androidx.camera.core.UseCase (CameraX camera-core): the common base of Preview and
// ImageAnalysis that ProcessCameraProvider binds to a lifecycle.
package androidx.camera.core;

import android.util.Size;

public abstract class UseCase {

    protected final Size targetResolution;

    protected UseCase(Size targetResolution) {
        this.targetResolution = targetResolution;
    }
}
