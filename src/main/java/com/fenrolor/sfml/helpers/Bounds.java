/*
 * Immutable rect given by its left, top, right and bottom edges. It is the base of CoveringSet and
 * ItemBounds in the item location map that SFMLHelper builds.
 */
package com.fenrolor.sfml.helpers;

/**
 * A rect of the storefront layout, in the coordinates of its content.
 */
public class Bounds {

    private final float left;
    private final float top;
    private final float right;
    private final float bottom;

    /**
     * Edges are stored exactly as given; nothing checks that left ≤ right or top ≤ bottom.
     */
    public Bounds(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public float getLeft() {
        return left;
    }

    public float getTop() {
        return top;
    }

    public float getRight() {
        return right;
    }

    public float getBottom() {
        return bottom;
    }
}
