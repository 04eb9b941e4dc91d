// Stand-in for androidx.camera.core.ImageProxy (CameraX camera-core): one camera frame handed to an
// ImageAnalysis.Analyzer. Frames only come from a camera, which this host has not.
package androidx.camera.core;

import android.media.Image;

public interface ImageProxy extends AutoCloseable {

    int getWidth();

    int getHeight();

    ImageInfo getImageInfo();

    Image getImage();

    @Override
    void close();
}
