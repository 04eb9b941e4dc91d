// Stand-in for androidx.camera.core.Preview (CameraX camera-core): the use case that shows the camera
// picture on a surface (PreviewView's surface provider). Without a camera the surface stays empty.
package androidx.camera.core;

import android.util.Size;

public final class Preview extends UseCase {

    /**
     * Empty here, while CameraX's SurfaceProvider declares onSurfaceRequested, which CameraX calls
     * to ask for a surface to draw the picture on.
     */
    public interface SurfaceProvider {
    }

    private SurfaceProvider surfaceProvider;

    private Preview(Size targetResolution) {
        super(targetResolution);
    }

    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
        this.surfaceProvider = surfaceProvider;
    }

    public static final class Builder {
        private Size targetResolution;

        public Builder setTargetResolution(Size resolution) {
            this.targetResolution = resolution;
            return this;
        }

        public Preview build() {
            return new Preview(targetResolution);
        }
    }
}
