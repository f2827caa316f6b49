/*
 * Adds a listener registry to a plain FrameLayout. Both constructors pass their arguments to
 * FrameLayout unchanged. Callers add or remove WayfinderListener objects, whose two callbacks
 * carry either a visibility flag or a selection, each with a Wayfinder.WayfinderCategory.
 */
package android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.fenrolor.sfml.Wayfinder;

import java.util.ArrayList;
import java.util.List;

/**
 * The frame that holds a storefront (the root of fragment_fenrolor_digital_circular, written
 * there as a bare WayfinderView tag) and tells its listeners about the wayfinder's categories.
 */
public class WayfinderView extends FrameLayout {

    public interface WayfinderListener {
        void onWayfinderCategoriesVisibilityChange(boolean visible, Wayfinder.WayfinderCategory category);

        void onWayfinderCategorySelected(Wayfinder.WayfinderCategory category);
    }

    /**
     * A plain ArrayList, so adding the same listener twice stores it twice.
     * removeWayfinderListener drops only the first match and does nothing if the listener is
     * absent.
     */
    private final List<WayfinderListener> listeners = new ArrayList<>();

    public WayfinderView(Context context) {
        super(context);
    }

    public WayfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addWayfinderListener(WayfinderListener listener) {
        listeners.add(listener);
    }

    public void removeWayfinderListener(WayfinderListener listener) {
        listeners.remove(listener);
    }
}
