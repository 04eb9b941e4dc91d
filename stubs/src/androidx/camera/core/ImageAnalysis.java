// Stand-in for androidx.camera.core.ImageAnalysis (CameraX camera-core): the use case that hands camera
// frames to an analyzer. Without a camera no frame arrives.
package androidx.camera.core;

import android.util.Size;

import java.util.concurrent.Executor;

public final class ImageAnalysis extends UseCase {

    public interface Analyzer {
        void analyze(ImageProxy image);
    }

    private Executor executor;
    private Analyzer analyzer;

    private ImageAnalysis(Size targetResolution) {
        super(targetResolution);
    }

    /**
     * Only keeps the executor and analyzer, while a bound CameraX ImageAnalysis calls analyze on
     * that executor once for each frame.
     */
    public void setAnalyzer(Executor executor, Analyzer analyzer) {
        this.executor = executor;
        this.analyzer = analyzer;
    }

    public static final class Builder {
        private Size targetResolution;

        public Builder setTargetResolution(Size resolution) {
            this.targetResolution = resolution;
            return this;
        }

        public ImageAnalysis build() {
            return new ImageAnalysis(targetResolution);
        }
    }
}
