/*
 * Bounds with a mutable list of child bounds. SFMLHelper fills it with an ItemBounds for each item
 * found inside the covering rect.
 */
package com.fenrolor.sfml.helpers;

import java.util.ArrayList;
import java.util.List;

/**
 * Bounds that cover the bounds of their children.
 */
public class CoveringSet extends Bounds {

    private final List<Bounds> children = new ArrayList<>();

    public CoveringSet(float left, float top, float right, float bottom) {
        super(left, top, right, bottom);
    }

    public List<Bounds> getChildren() {
        // Returns the live list, so callers add children through it.
        return children;
    }
}
