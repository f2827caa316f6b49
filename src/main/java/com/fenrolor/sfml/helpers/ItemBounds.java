/*
 * Bounds of one item, tagged with its ItemAttributes, with the width and height worked out from
 * the edges.
 */
package com.fenrolor.sfml.helpers;

import com.fenrolor.sfml.ItemAttributes;

/**
 * The bounds of one item.
 */
public class ItemBounds extends Bounds {

    private final ItemAttributes itemAttributes;

    public ItemBounds(float left, float top, float right, float bottom, ItemAttributes itemAttributes) {
        super(left, top, right, bottom);
        this.itemAttributes = itemAttributes;
    }

    public ItemAttributes getItemAttributes() {
        return itemAttributes;
    }

    public float getWidth() {
        // For example, left 10 and right 110 give a width of 100.
        return getRight() - getLeft();
    }

    public float getHeight() {
        return getBottom() - getTop();
    }
}
