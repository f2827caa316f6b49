/*
 * Keeps one shared map of parsed styles keyed by each style's id, filled with addStyle, read with
 * getStyle and emptied with clearStyles, and scales dp rectangles to pixels.
 */
package com.fenrolor.sfml.helpers;

import android.content.res.Resources;
import android.graphics.RectF;

import com.fenrolor.injectablehelper.InjectableHelper;
import com.fenrolor.sfml.styles.SFStyle;

import java.util.HashMap;
import java.util.Map;

/**
 * The styles of the last parsed head, by id.
 */
public class StylesHelper extends InjectableHelper {

    private final Map<String, SFStyle> styles = new HashMap<>();

    public SFStyle getStyle(String styleId) {
        return styles.get(styleId);
    }

    public void addStyle(SFStyle style) {
        // A later style with the same id replaces the earlier one; getStyle gives null for an id
        // never added.
        styles.put(style.getId(), style);
    }

    public void clearStyles() {
        styles.clear();
    }

    /**
     * Uses the density of the screen, so it needs no context.
     */
    public RectF convertRectfToPixelsFromDp(RectF rect) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        // Returns a new rect and leaves the input alone: at density 2.0, (10, 20, 30, 40) becomes
        // (20, 40, 60, 80).
        return new RectF(rect.left * density, rect.top * density, rect.right * density, rect.bottom * density);
    }
}
