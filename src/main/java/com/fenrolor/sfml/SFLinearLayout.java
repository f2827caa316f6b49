/*
 * Parses a linear-layout element, reading orientation and style-id after the base SFLayout
 * attributes and collecting any badges passed in by the base parsing. Margin and padding come from
 * the style named by style-id, looked up through StylesHelper, and fall back to the base values
 * when no matching style part exists.
 */
package com.fenrolor.sfml;

import android.graphics.RectF;

import com.fenrolor.injectablehelper.HelperManager;
import com.fenrolor.sfml.helpers.StylesHelper;
import com.fenrolor.sfml.styles.SFStyle;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 *
 * A reference implementation for the linear layout within
 * SFML.
 */
public class SFLinearLayout extends SFLayout {

    public static final String TAG = "linear-layout";

    public static final String ATTR_STYLE_ID = "style-id";
    public static final String ATTR_ORIENTATION = "orientation";

    private int orientation;
    private String styleId;
    private List<SFBadge> badges;

    public SFLinearLayout(XmlPullParser parser) throws IOException, XmlPullParserException {
        this(parser, TAG);
    }

    /**
     * The match ignores case, so "HORIZONTAL" gives 0, while "row" or a missing attribute gives 1.
     */
    void parseOrientation(XmlPullParser parser) {
        final String value = parseAttribute(parser, ATTR_ORIENTATION);
        // 0 = horizontal, 1 = vertical (default)
        if ("horizontal".equalsIgnoreCase(value)) {
            orientation = 0;
        } else {
            orientation = 1;
        }
    }

    @Override
    protected void addBadgeToChildren(SFBadge badge) {
        // The list is created only when the first badge arrives, so getBadges returns null for a
        // layout with no badges.
        if (badges == null) {
            badges = new ArrayList<>();
        }
        badges.add(badge);
    }

    void parseStyleId(XmlPullParser parser) {
        styleId = parseAttribute(parser, ATTR_STYLE_ID);
    }

    public List<SFBadge> getBadges() {
        return badges;
    }

    @Override
    public RectF getMargin() {
        // The style is looked up again on every call. An unknown id, or a style without a margin
        // part, falls through to the base margin.
        if (styleId != null) {
            StylesHelper stylesHelper = HelperManager.getService(StylesHelper.class);
            SFStyle style = stylesHelper.getStyle(styleId);
            if (style != null && style.getMarginStyle() != null) {
                return style.getMarginStyle().getMargin();
            }
        }
        return super.getMargin();
    }

    public int getOrientation() {
        return orientation;
    }

    @Override
    public RectF getPadding() {
        // This follows the same fallback rule as getMargin, but uses the style's padding part.
        if (styleId != null) {
            StylesHelper stylesHelper = HelperManager.getService(StylesHelper.class);
            SFStyle style = stylesHelper.getStyle(styleId);
            if (style != null && style.getPaddingStyle() != null) {
                return style.getPaddingStyle().getPadding();
            }
        }
        return super.getPadding();
    }

    public String getStyleId() {
        return styleId;
    }

    @Override
    protected void parseAttributes(XmlPullParser parser) throws IOException, XmlPullParserException {
        // The base attributes are read before the two attributes this class adds.
        super.parseAttributes(parser);
        parseOrientation(parser);
        parseStyleId(parser);
    }

    /**
     * The one-argument constructor passes TAG here, and another tag name can be passed on to
     * SFLayout instead.
     */
    public SFLinearLayout(XmlPullParser parser, String type) throws IOException, XmlPullParserException {
        super(parser, type);
    }

}
