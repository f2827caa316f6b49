/*
 * Caches string-keyed bitmap tiles in three pools: visibleTiles for loaded entries, loadingTiles
 * for entries whose request is in flight with the ImageLoader service, and recycledTiles for spare
 * entries waiting to be reused. loadImage either serves a loaded bitmap or registers the listener
 * and starts a load. The loader then calls back into the TileEntry, which moves itself between the
 * pools and notifies its listeners. cull detaches a listener and returns an entry to the pool once
 * none are left; onTrimMemory discards the pool.
 */
package com.fenrolor.sfml.helpers;

import android.graphics.Bitmap;
import android.util.Log;

import com.fenrolor.injectablehelper.HelperManager;
import com.fenrolor.injectablehelper.InjectableHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.atomic.AtomicInteger;

public class TileRegistry extends InjectableHelper {
    private static final String TAG = "TileRegistry";

    /**
     * Keyed by tile key; loadImage answers straight from here when the key is present.
     */
    private final Map<String, TileEntry> visibleTiles = new HashMap<>();
    /**
     * A second loadImage for a key already here only adds a listener instead of starting another
     * request.
     */
    private final Map<String, TileEntry> loadingTiles = new HashMap<>();
    /**
     * loadImage pops from here and rekeys the entry before it ever allocates a new TileEntry.
     */
    private final Stack<TileEntry> recycledTiles = new Stack<>();

    public static final int TILE_DIMENSION = 256;

    public interface OnBitmapLoadedListener {
        /**
         * Callback for a Bitmap load request.
         */
        public void onBitmapLoaded();
        public void disconnectBitmapListener();
    }

    private class TileEntry  implements ImageLoader.ImageTarget {
        public Bitmap bitmap;
        private String key;
        /**
         * Held weakly so the registry does not keep listeners alive; cleared references are pruned
         * only in removeListener.
         */
        public List<WeakReference<OnBitmapLoadedListener>> listeners = null;

        /**
         * Incremented each time recycleTile gives the entry up; nothing in this class reads it.
         */
        public final AtomicInteger cancelCount = new AtomicInteger(0);

        public TileEntry(String key) {
            this.key = key;
            listeners = new ArrayList();
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void removeListener(OnBitmapLoadedListener listener) {
            Iterator<WeakReference<OnBitmapLoadedListener>> iter = listeners.iterator();
            while(iter.hasNext()) {
                WeakReference<OnBitmapLoadedListener> ref = iter.next();
                OnBitmapLoadedListener l = ref.get();
                // Dead references are dropped in the same pass, so until this runs they still
                // count toward hasListeners.
                if( l == null || l.equals(listener) ) {
                    iter.remove();
                }
            }
        }

        @Override
        public void onBitmapFailed() {
            // A failed entry leaves loadingTiles and goes back to the pool, and its listeners are
            // dropped without being notified.
            loadingTiles.remove(key);
            listeners.clear();
            recycledTiles.push(this);
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap) {
            this.bitmap = bitmap;
            // Inserted before listeners run, so a listener that calls loadImage from its callback
            // finds the bitmap here even though the key is still in loadingTiles until the last
            // step.
            visibleTiles.put(key,this);

            for( WeakReference<OnBitmapLoadedListener> listenerRef : listeners ) {
                OnBitmapLoadedListener l = listenerRef.get();
                if( l != null ) {
                    l.onBitmapLoaded();
                }
            }

            loadingTiles.remove(key);
        }

        @Override
        public String toString() {
            String val = key + " -> ";
            for( WeakReference<OnBitmapLoadedListener> l : listeners) {
                val += l.get() + "\n";
            }
            return val;
        }

        public void addListener(OnBitmapLoadedListener listener) {
            for( WeakReference<OnBitmapLoadedListener> listenerRef : listeners ) {
                OnBitmapLoadedListener l = listenerRef.get();
                // An equal listener is not added twice, so it gets one callback per load.
                if( l != null && l.equals(listener)) {
                    return;
                }
            }
            listeners.add(new WeakReference<>(listener));
        }

        public boolean hasListeners() {
            return !listeners.isEmpty();
        }
    }

    private void recycleTile(TileEntry tile, Map<String, TileEntry> cache) {
        // Only an entry with no listeners left is released; with two listeners on one key, the
        // first cull keeps the tile and the second releases it.
        if( !tile.hasListeners() ) {
            tile.cancelCount.incrementAndGet();
            HelperManager.getService(ImageLoader.class).cancelRequest(tile);
            cache.remove(tile.key);
            recycledTiles.push(tile);
        }
    }

    public synchronized void cull(String key, OnBitmapLoadedListener listener) {
        TileEntry visibleTile = visibleTiles.get(key);
        TileEntry loadingTile = loadingTiles.get(key);

        if( visibleTile != null ) {
            visibleTile.removeListener(listener);
            recycleTile(visibleTile, visibleTiles);
        }

        if( loadingTile != null ) {
            loadingTile.removeListener(listener);
            recycleTile(loadingTile, loadingTiles);
        }
    }

    /**
     * Returns a bitmap only when the key is already visible; otherwise it returns null, and the
     * listener's no-argument onBitmapLoaded signals that calling again will find the tile.
     */
    public synchronized Bitmap loadImage(final String key, final OnBitmapLoadedListener listener) {
        TileEntry visibleTile = visibleTiles.get(key);
        if( visibleTile != null) {
            visibleTile.addListener(listener);
            return visibleTile.bitmap;
        }

        TileEntry loadingTile = loadingTiles.get(key);
        if(loadingTile != null) {
            loadingTiles.get(key).addListener(listener);
            return null;
        }

        // A reused entry keeps its old bitmap until its new load arrives.
        TileEntry tile = recycledTiles.empty() ? null : recycledTiles.pop();
        if( tile == null ) {
            tile = new TileEntry(key);
        }
        else {
            tile.setKey(key);
        }

        tile.addListener(listener);

        loadingTiles.put(key, tile);
        // The result arrives through the tile's onBitmapLoaded or onBitmapFailed, not through this
        // return value.
        HelperManager.getService(ImageLoader.class).loadInto(key, tile);
        return null;
    }

    public void logMemoryUsage() {
        // approximate bytes held per tile
        int tileMemory = 147456;
        Log.i(TAG, "TileCache:");
        Log.i(TAG, "           recycled tiles: " + recycledTiles.size() + " holding onto ~" + (recycledTiles.size()*tileMemory) + " bytes of reusable memory."  );
        Log.i(TAG, "VisibleCache:");
        Log.i(TAG, "             active tiles: " + visibleTiles.size() + " holding onto ~" + (visibleTiles.size()*tileMemory) + " bytes of memory."  );
        Log.i(TAG, "LoadingCache:");
        Log.i(TAG, "             requested tiles: " + loadingTiles.size() + " holding onto ~" + (loadingTiles.size()*tileMemory) + " bytes of memory."  );
        Log.i(TAG, "TOTAL: " + (loadingTiles.size() + recycledTiles.size() + visibleTiles.size()) + " holding onto ~" + ((loadingTiles.size() + recycledTiles.size() + visibleTiles.size())*tileMemory) + " bytes of memory."  );
    }

    @Override
    public synchronized void onTrimMemory(int level) {
        // Discards every spare entry and ignores the level; visible and loading entries are left
        // untouched.
        while( !recycledTiles.empty() ) {
            recycledTiles.pop();
        }
    }
}
