// Stand-in for CameraX's image analysis (the camera is a device this host lacks): frames from ProcessCameraProvider.nextFrameForTest go to the analyzer.
package androidx.camera.core;

import android.graphics.Bitmap;
import android.util.Size;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ImageAnalysis extends UseCase {
    public static final int STRATEGY_KEEP_ONLY_LATEST = 0;

    public interface Analyzer {
        void analyze(ImageProxy image);
    }

    private final Size resolution;
    private final AtomicBoolean open = new AtomicBoolean();
    private Executor executor;
    private Analyzer analyzer;

    private ImageAnalysis(Size resolution) {
        this.resolution = resolution;
    }

    public void setAnalyzer(Executor executor, Analyzer analyzer) {
        this.executor = executor;
        this.analyzer = analyzer;
    }

    /** Called by the ProcessCameraProvider stand-in; a frame arriving while the last one is still open is dropped. */
    public void analyzeFrame(Bitmap picture) {
        // A frame that arrives while another is open is lost for good, where CameraX's
        // keep-only-latest strategy holds the newest such frame and delivers it once the open one
        // is closed.
        if (analyzer == null || !open.compareAndSet(false, true)) return;
        ImageProxy frame = new ImageProxy(picture, resolution, () -> open.set(false));
        executor.execute(() -> analyzer.analyze(frame));
    }

    public static final class Builder {
        private Size resolution = new Size(640, 480);

        public Builder setTargetResolution(Size resolution) {
            this.resolution = resolution;
            return this;
        }

        /** Only STRATEGY_KEEP_ONLY_LATEST is used, and it is what this stand-in does. */
        public Builder setBackpressureStrategy(int strategy) {
            return this;
        }

        public ImageAnalysis build() {
            return new ImageAnalysis(resolution);
        }
    }
}
