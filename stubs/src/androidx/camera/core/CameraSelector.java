// Stand-in for androidx.camera.core.CameraSelector (CameraX camera-core; the camera is a device and the
// served CameraX versions need AndroidX versions this build can't take). Only the members the app calls.
package androidx.camera.core;

public final class CameraSelector {

    public static final int LENS_FACING_FRONT = 0;
    public static final int LENS_FACING_BACK = 1;

    /**
     * The facing is only stored and never used here, while in CameraX requireLensFacing adds a
     * filter so that binding picks a camera facing that way.
     */
    private final Integer lensFacing;

    private CameraSelector(Integer lensFacing) {
        this.lensFacing = lensFacing;
    }

    public static final class Builder {
        private Integer lensFacing;

        public Builder requireLensFacing(int lensFacing) {
            this.lensFacing = lensFacing;
            return this;
        }

        public CameraSelector build() {
            return new CameraSelector(lensFacing);
        }
    }
}
