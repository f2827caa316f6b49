// Stand-in for CameraX's camera provider (the camera is a device this host lacks): nextFrameForTest hands the bound analyzers a picture as a frame.
package androidx.camera.lifecycle;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.UseCase;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.List;

public final class ProcessCameraProvider {
    private static final ProcessCameraProvider INSTANCE = new ProcessCameraProvider();

    private final List<ImageAnalysis> bound = new ArrayList<>();
    private Bitmap pendingFrame;

    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        return Futures.immediateFuture(INSTANCE);
    }

    /** Hands the picture to the bound analyzers as the next camera frame; with none bound, the next binding gets it. */
    public static void nextFrameForTest(Bitmap picture) {
        if (INSTANCE.bound.isEmpty()) {
            INSTANCE.pendingFrame = picture;
            return;
        }
        for (ImageAnalysis analysis : new ArrayList<>(INSTANCE.bound)) analysis.analyzeFrame(picture);
    }

    public Camera bindToLifecycle(LifecycleOwner owner, CameraSelector selector, UseCase... useCases) {
        List<ImageAnalysis> analyses = new ArrayList<>();
        for (UseCase useCase : useCases) if (useCase instanceof ImageAnalysis) analyses.add((ImageAnalysis) useCase);
        // Bound analyzers get frames whatever state the owner is in, where CameraX streams only
        // while the lifecycle is at least started; here they are unbound only on ON_DESTROY.
        bound.addAll(analyses);
        owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) bound.removeAll(analyses);
        });
        if (pendingFrame != null && !bound.isEmpty()) {
            Bitmap picture = pendingFrame;
            pendingFrame = null;
            nextFrameForTest(picture);
        }
        return new Camera();
    }
}
