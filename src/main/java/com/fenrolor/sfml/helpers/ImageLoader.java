/*
 * Forwards image load and cancel requests to a Loader that the app injects; this helper does no
 * loading itself. setImageLoader must be called before loadInto or cancelRequest, since both call
 * the loader directly.
 */
package com.fenrolor.sfml.helpers;

import android.graphics.Bitmap;

import com.fenrolor.injectablehelper.InjectableHelper;

/**
 * Loads images for the storefront through the {@link Loader} the app sets.
 */
public class ImageLoader extends InjectableHelper {

    public interface ImageTarget {
        void onBitmapLoaded(Bitmap bitmap);

        void onBitmapFailed();
    }

    public interface Loader {
        void loadInto(String url, ImageTarget target);

        void cancelTarget(ImageTarget target);
    }

    private Loader loader;

    public void setImageLoader(Loader loader) {
        this.loader = loader;
    }

    /**
     * The result arrives later through the target's onBitmapLoaded or onBitmapFailed.
     */
    public void loadInto(String url, ImageTarget target) {
        loader.loadInto(url, target);
    }

    public void cancelRequest(ImageTarget target) {
        loader.cancelTarget(target);
    }
}
