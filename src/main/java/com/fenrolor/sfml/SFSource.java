/*
 * Shared parsing for image source tags. Besides the id, it reads the url and the optional image
 * width and height, then collects each area child into a list and skips any other child. Area
 * children are built as anonymous SFArea subclasses that take ItemAttributesV2 and a rect from the
 * parser. Subclasses choose the tag name and expose the list.
 */
package com.fenrolor.sfml;

import android.graphics.RectF;
import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * An image for an image view, with the tappable areas drawn over it.
 */
public abstract class SFSource extends SFMeta {

    public static final String ATTR_URL = "url";
    public static final String ATTR_IMAGE_WIDTH = "image-width";
    public static final String ATTR_IMAGE_HEIGHT = "image-height";

    private String url;
    private Float imageWidth;
    private Float imageHeight;
    /**
     * Has no initializer, so the list built in parseChildren during the super constructor is not
     * overwritten afterwards.
     */
    protected List<SFArea> areas;

    public SFSource(XmlPullParser parser, String tag) throws IOException, XmlPullParserException {
        super(parser, tag);
    }

    public String getUrl() {
        return url;
    }

    public Float getImageWidth() {
        return imageWidth;
    }

    public Float getImageHeight() {
        return imageHeight;
    }

    @Override
    protected void parseAttributes(XmlPullParser parser) throws IOException, XmlPullParserException {
        super.parseAttributes(parser);
        url = parseAttribute(parser, ATTR_URL);
        String value = parseAttribute(parser, ATTR_IMAGE_WIDTH);
        // A missing or empty attribute leaves the width null rather than zero. "320" gives 320.0f,
        // and any other non-numeric text makes Float.parseFloat throw NumberFormatException.
        imageWidth = TextUtils.isEmpty(value) ? null : Float.parseFloat(value);
        value = parseAttribute(parser, ATTR_IMAGE_HEIGHT);
        imageHeight = TextUtils.isEmpty(value) ? null : Float.parseFloat(value);
    }

    @Override
    protected void parseChildren(XmlPullParser parser) throws IOException, XmlPullParserException {
        super.parseChildren(parser);
        // A new list on every parse; it stays empty when the tag has no area child.
        areas = new ArrayList<>();
        // Reads until the END_TAG that closes this source, so the parser ends on the source's own
        // end tag. For the loop to stay balanced, each child's constructor or skipTag must leave
        // the parser on that child's end tag.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            if (SFArea.TAG.equals(parser.getName())) {
                areas.add(new SFArea(parser) {
                    @Override
                    public ItemAttributes buildItemAttributes(XmlPullParser parser) {
                        return new ItemAttributesV2(parser);
                    }

                    @Override
                    public RectF getRectAttributes(XmlPullParser parser) {
                        return Utils.parseRect(parser, ATTR_RECT, true);
                    }
                });
            } else {
                // Unknown children are skipped whole, so tags nested inside them are never
                // mistaken for areas.
                skipTag(parser);
            }
        }
    }
}
