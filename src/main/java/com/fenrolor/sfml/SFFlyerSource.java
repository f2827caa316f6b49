/*
 * Reads a flyer-source tag, the base source parsing plus a rect attribute, and offers its areas
 * sorted by size.
 */
package com.fenrolor.sfml;

import android.graphics.RectF;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A part of a flyer: the image at url shows the rect of the flyer, and the areas are given in
 * flyer coordinates.
 */
public class SFFlyerSource extends SFSource {

    public static final String TAG = "flyer-source";
    public static final String ATTR_RECT = "rect";

    private RectF rect;
    private List<SFArea> sortedAreas;

    public SFFlyerSource(XmlPullParser parser) throws IOException, XmlPullParserException {
        super(parser, TAG);
    }

    public RectF getRect() {
        return rect;
    }

    /**
     * Width and height come from rect, so they need rect to be parsed and present.
     */
    public float getWidth() {
        return rect.width();
    }

    public float getHeight() {
        return rect.height();
    }

    /**
     * The areas, smallest first, so a small area over a larger one is hit first.
     */
    public List<SFArea> getSortedAreas() {
        if (sortedAreas == null) {
            // Computed once and cached; working on a copy leaves areas in document order.
            sortedAreas = new ArrayList<>(areas);
            // Sorting by width times height puts a 10×10 area (100) before a 50×20 one (1000); the
            // sort is stable, so areas of equal size keep document order.
            Collections.sort(sortedAreas, (a, b) ->
                    Float.compare(a.getAreaWith() * a.getAreaHeight(), b.getAreaWith() * b.getAreaHeight()));
        }
        return sortedAreas;
    }

    @Override
    protected void parseAttributes(XmlPullParser parser) throws IOException, XmlPullParserException {
        super.parseAttributes(parser);
        rect = Utils.parseRect(parser, ATTR_RECT, true);
    }
}
