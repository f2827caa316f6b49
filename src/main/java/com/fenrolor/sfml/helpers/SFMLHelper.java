/*
 * Turns SFML into Android views. parseStorefront reads a stream into a StoreFront tree, and the
 * create methods build one wrapper view per element, applying border, background, padding, badges
 * and accessibility. addView places a child with the size and margins of its element, and
 * anchorView and tagViewWithItemId mark views so they can be found later. After layout,
 * buildItemLocationMap walks the view tree and collects each item's bounds, using
 * getLocationInLayout and convertAreaFromFlyerToViewCoordinates to bring view and flyer positions
 * into content coordinates.
 */
package com.fenrolor.sfml.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.fenrolor.injectablehelper.HelperManager;
import com.fenrolor.injectablehelper.InjectableHelper;
import com.fenrolor.sfml.ItemAttributes;
import com.fenrolor.sfml.R;
import com.fenrolor.sfml.SFArea;
import com.fenrolor.sfml.SFBadge;
import com.fenrolor.sfml.SFElement;
import com.fenrolor.sfml.SFFlexbox;
import com.fenrolor.sfml.SFFlyerSource;
import com.fenrolor.sfml.SFItemAtom;
import com.fenrolor.sfml.SFItemAtomV2;
import com.fenrolor.sfml.SFLinearLayout;
import com.fenrolor.sfml.SFSource;
import com.fenrolor.sfml.StoreFront;
import com.fenrolor.sfml.styles.BackgroundStyle;
import com.fenrolor.sfml.styles.BorderStyle;
import com.fenrolor.sfml.styles.PaddingStyle;
import com.fenrolor.sfml.views.CollapsibleLinearLayout;
import com.fenrolor.sfml.views.ItemAtomV2Layout;
import com.fenrolor.sfml.views.StorefrontFlexboxLayoutView;
import com.fenrolor.sfml.views.StorefrontImageView;
import com.fenrolor.sfml.views.StorefrontLinearLayoutView;
import com.fenrolor.sfml.views.ZoomScrollView;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses SFML documents and makes the views of a storefront. Positions are in the coordinates of
 * the storefront's content, the child of its {@link ZoomScrollView}.
 */
public class SFMLHelper extends InjectableHelper {

    /**
     * Ids the view builder looks for to descend into the content of a wrapper.
     */
    public static final int COLLAPSIBLE_LAYOUT_ID = 100;
    /**
     * Set on the flexbox wrapper in createFlexboxLayout, as COLLAPSIBLE_LAYOUT_ID is set on the
     * collapsible layout.
     */
    public static final int FLEXBOX_LAYOUT_ID = 101;

    /**
     * Ids of the five text views of a version 2 item atom, in stacking order from top to bottom.
     */
    private static final int[] ITEM_ATOM_TEXT_IDS = {R.id.item_atom_text_1, R.id.item_atom_text_2,
            R.id.item_atom_text_3, R.id.item_atom_text_4, R.id.item_atom_text_5};

    public StoreFront parseStorefront(InputStream inputStream) throws IOException, XmlPullParserException {
        XmlPullParser parser = Xml.newPullParser();
        // With a null encoding, the parser detects the encoding from the stream.
        parser.setInput(inputStream, null);
        // Skips the prolog and any whitespace to the root start tag, and throws if the first
        // significant event is not a tag, so StoreFront's require sees a START_TAG.
        parser.nextTag();
        return new StoreFront(parser);
    }

    public View createStoreFrontView(Context context) {
        // The content is added later as this view's first child. buildItemLocationMap reads it
        // through getChildAt(0), and getLocationInLayout stops its walk at this view.
        return new ZoomScrollView(context);
    }

    public View createTextView(Context context, String text, RectF padding, boolean importantForAccessibility) {
        TextView textView = new TextView(context);
        textView.setText(text);
        applyPadding(textView, padding);
        setImportantForAccessibility(textView, importantForAccessibility);
        return textView;
    }

    public View createLinearLayout(Context context, SFLinearLayout sfLinearLayout, int orientation, RectF padding,
                                   BorderStyle borderStyle, BackgroundStyle backgroundStyle) {
        StorefrontLinearLayoutView layoutView = new StorefrontLinearLayoutView(context);
        // The inner LinearLayout gets R.id.linear_layout so that addView can find it and put
        // children there rather than into the wrapper.
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setId(R.id.linear_layout);
        linearLayout.setOrientation(orientation);
        // constrainedToParent gives a zero width pinned at both start and end, so the inner layout
        // spans the wrapper's width and wraps its height.
        layoutView.addView(linearLayout, constrainedToParent());
        if (sfLinearLayout.getBadges() != null) {
            for (SFBadge badge : sfLinearLayout.getBadges()) {
                layoutView.addBadge(badge);
            }
        }
        if (borderStyle != null) {
            layoutView.setBorderStyle(borderStyle);
        }
        applyItemStyleToView(layoutView, backgroundStyle);
        applyPadding(layoutView, padding);
        return layoutView;
    }

    public View createFlexboxLayout(Context context, int orientation, SFFlexbox sfFlexbox, RectF padding,
                                    BorderStyle borderStyle, BackgroundStyle backgroundStyle) {
        StorefrontFlexboxLayoutView layoutView = new StorefrontFlexboxLayoutView(context);
        layoutView.setId(FLEXBOX_LAYOUT_ID);
        FlexboxLayout flexboxLayout = new FlexboxLayout(context);
        flexboxLayout.setId(R.id.flexbox_layout);
        // HORIZONTAL maps to ROW and any other orientation to COLUMN. Wrapping moves items onto a
        // new line instead of letting them overflow.
        flexboxLayout.setFlexDirection(orientation == LinearLayout.HORIZONTAL ? FlexDirection.ROW : FlexDirection.COLUMN);
        flexboxLayout.setFlexWrap(FlexWrap.WRAP);
        layoutView.addView(flexboxLayout, constrainedToParent());
        if (sfFlexbox.getBadges() != null) {
            for (SFBadge badge : sfFlexbox.getBadges()) {
                layoutView.addBadge(badge);
            }
        }
        if (borderStyle != null) {
            layoutView.setBorderStyle(borderStyle);
        }
        applyItemStyleToView(layoutView, backgroundStyle);
        applyPadding(layoutView, padding);
        return layoutView;
    }

    public CollapsibleLinearLayout createCollapsibleLayout(Context context, RectF padding, String title) {
        CollapsibleLinearLayout layout = new CollapsibleLinearLayout(context, title);
        // Unlike the other wrappers, the collapsible layout gets only its id and padding: no
        // border, background or badges.
        layout.setId(COLLAPSIBLE_LAYOUT_ID);
        applyPadding(layout, padding);
        return layout;
    }

    public View createImageView(Context context, List<SFSource> sources, BorderStyle borderStyle, List badges,
                                BackgroundStyle backgroundStyle, RectF padding, ZoomScrollView storefrontView,
                                StorefrontImageView.OnAreaClickListener areaClickListener,
                                StorefrontImageView.ClipStateDelegate clipStateDelegate,
                                StorefrontImageView.MatchupDelegate matchupDelegate,
                                StorefrontAnalyticsManager analyticsManager) {
        StorefrontImageView imageView = createStorefrontImageView(context, storefrontView, clipStateDelegate, matchupDelegate);
        imageView.addAreaListener(areaClickListener);
        // The analytics manager is registered as a second area listener next to areaClickListener.
        imageView.addAreaListener(analyticsManager);
        imageView.setImageData(sources);
        if (borderStyle != null) {
            imageView.setBorder(borderStyle);
        }
        if (badges != null) {
            // badges is a raw List. Each element is cast to SFBadge, so an element of any other
            // type throws ClassCastException.
            for (Object badge : badges) {
                imageView.addBadge((SFBadge) badge);
            }
        }
        applyItemStyleToView(imageView, backgroundStyle);
        applyPadding(imageView, padding);
        return imageView;
    }

    public View createAdvertisementView(Context context, List<SFSource> sources, RectF padding,
                                        ZoomScrollView storefrontView,
                                        StorefrontImageView.OnAreaClickListener areaClickListener,
                                        StorefrontAnalyticsManager analyticsManager) {
        // Passes no border, badges, background, clip-state delegate or matchup delegate, so an
        // advertisement is an image view with only padding and listeners.
        return createImageView(context, sources, null, null, null, padding, storefrontView, areaClickListener,
                null, null, analyticsManager);
    }

    /**
     * A version 1 item atom: the image over the pre-price, price, name and sales story texts.
     */
    public View createItemAtom(Context context, ZoomScrollView storefrontView,
                               StorefrontImageView.ClipStateDelegate clipStateDelegate,
                               StorefrontImageView.MatchupDelegate matchupDelegate,
                               boolean importantForAccessibility) {
        LinearLayout cell = new LinearLayout(context);
        cell.setOrientation(LinearLayout.VERTICAL);
        // The image comes first in the vertical cell, above the texts.
        cell.addView(createStorefrontImageView(context, storefrontView, clipStateDelegate, matchupDelegate));
        // The texts get fixed ids so they can be found and filled after the cell is built; they
        // start empty.
        int[] textIds = {R.id.item_cell_pre_price_text, R.id.item_cell_price_text, R.id.item_cell_name_text,
                R.id.item_cell_sales_story};
        for (int textId : textIds) {
            TextView textView = new TextView(context);
            textView.setId(textId);
            // getDimension already returns pixels, so COMPLEX_UNIT_PX keeps the size from being
            // scaled a second time.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    context.getResources().getDimension(R.dimen.text_size_xsmall_sp));
            cell.addView(textView);
        }
        setImportantForAccessibility(cell, importantForAccessibility);
        return cell;
    }

    /**
     * A version 2 item atom: the image on the side its image-position names, and up to five texts
     * stacked beside or below it.
     */
    public View createItemAtomV2(SFItemAtomV2 sfItemAtomV2, Context context, BorderStyle borderStyle,
                                 BackgroundStyle backgroundStyle, ZoomScrollView storefrontView,
                                 StorefrontImageView.ClipStateDelegate clipStateDelegate,
                                 StorefrontImageView.MatchupDelegate matchupDelegate, PaddingStyle paddingStyle,
                                 boolean importantForAccessibility) {
        // PARENT_ID stands for whichever ConstraintLayout a view is added to, so one constant
        // serves both the texts group and the outer layout.
        final int parent = ConstraintLayout.LayoutParams.PARENT_ID;
        ItemAtomV2Layout layout = new ItemAtomV2Layout(context);

        ConstraintLayout texts = new ConstraintLayout(context);
        texts.setId(R.id.item_atom_text_views);
        // previousId starts at the parent, so text 1 is pinned to the top of the group, text 2
        // sits below text 1, and so on down to text 5.
        int previousId = parent;
        for (int textId : ITEM_ATOM_TEXT_IDS) {
            TextView textView = new TextView(context);
            textView.setId(textId);
            // All five texts start GONE. A constraint to a GONE view collapses onto it, so the
            // next visible text moves up into the empty place.
            textView.setVisibility(View.GONE);
            // A width of 0 with start and end pinned makes each text as wide as the texts group.
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.startToStart = parent;
            params.endToEnd = parent;
            if (previousId == parent) {
                params.topToTop = parent;
            } else {
                params.topToBottom = previousId;
            }
            texts.addView(textView, params);
            previousId = textId;
        }

        ConstraintLayout.LayoutParams imageParams = new ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A width of 0 lets the texts group fill the space that its start and end constraints
        // leave.
        ConstraintLayout.LayoutParams textParams = new ConstraintLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageParams.topToTop = parent;
        // IMAGE_LEFT puts the image at the start and the texts from the image's end to the
        // parent's end, both at the top. IMAGE_RIGHT mirrors this. Any other position, null
        // included, centres the image and puts full-width texts below it.
        if (sfItemAtomV2.getImagePosition() == SFItemAtomV2.ImagePosition.IMAGE_LEFT) {
            imageParams.startToStart = parent;
            textParams.startToEnd = R.id.item_cell_image;
            textParams.endToEnd = parent;
            textParams.topToTop = parent;
        } else if (sfItemAtomV2.getImagePosition() == SFItemAtomV2.ImagePosition.IMAGE_RIGHT) {
            imageParams.endToEnd = parent;
            textParams.startToStart = parent;
            textParams.endToStart = R.id.item_cell_image;
            textParams.topToTop = parent;
        } else {
            imageParams.startToStart = parent;
            imageParams.endToEnd = parent;
            textParams.startToStart = parent;
            textParams.endToEnd = parent;
            textParams.topToBottom = R.id.item_cell_image;
        }
        // The texts' constraints point at R.id.item_cell_image, which createStorefrontImageView
        // sets on this image.
        layout.addView(createStorefrontImageView(context, storefrontView, clipStateDelegate, matchupDelegate), imageParams);
        layout.addView(texts, textParams);

        if (sfItemAtomV2.getBadges() != null) {
            for (SFBadge badge : sfItemAtomV2.getBadges()) {
                layout.addBadge(badge);
            }
        }
        if (borderStyle != null) {
            layout.setBorderStyle(borderStyle);
        }
        applyItemStyleToView(layout, backgroundStyle);
        // A padding style overrides the atom's own padding; with neither, applyPadding leaves the
        // padding unchanged.
        applyPadding(layout, paddingStyle != null ? paddingStyle.getPadding() : sfItemAtomV2.getPadding());
        setImportantForAccessibility(layout, importantForAccessibility);
        return layout;
    }

    /**
     * Adds the view to the group, into the inner LinearLayout of a linear layout view. Without a
     * width, a view fills the width of a vertical parent and wraps its content otherwise.
     */
    public void addView(ViewGroup viewGroup, View view, SFElement element) {
        // Children of a linear layout view go into its inner LinearLayout, found by
        // R.id.linear_layout; any other group receives them directly.
        ViewGroup parent = viewGroup instanceof StorefrontLinearLayoutView
                ? (ViewGroup) viewGroup.findViewById(R.id.linear_layout) : viewGroup;
        // A vertical LinearLayout makes the child MATCH_PARENT and a horizontal one makes it
        // WRAP_CONTENT. Any FrameLayout fills, and other groups wrap.
        boolean fillWidth = parent instanceof LinearLayout
                ? ((LinearLayout) parent).getOrientation() == LinearLayout.VERTICAL
                : parent instanceof FrameLayout;
        // A positive width or height is used as pixels, truncated to int (120.7 gives 120). Zero
        // or a negative value falls back to the default.
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                element.getWidth() > 0 ? (int) element.getWidth()
                        : fillWidth ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                element.getHeight() > 0 ? (int) element.getHeight() : ViewGroup.LayoutParams.WRAP_CONTENT);
        RectF margin = element.getMargin();
        if (margin != null) {
            // Margins are truncated to whole pixels in the same way.
            params.setMargins((int) margin.left, (int) margin.top, (int) margin.right, (int) margin.bottom);
        }
        parent.addView(view, params);
    }

    /**
     * Marks the view with the id of its element, so it can be found as an anchor.
     */
    public void anchorView(View view, SFElement element) {
        if (element.getId() != null) {
            // Stored under the R.id.sfml_anchor key, so it does not replace the plain tag that
            // tagViewWithItemId sets.
            view.setTag(R.id.sfml_anchor, element.getId());
        }
    }

    /**
     * Tags the view of an item atom with the item's attributes.
     */
    public void tagViewWithItemId(View view, SFElement element) {
        if (element instanceof SFItemAtom) {
            // The plain tag holds the item attributes, and addItemBounds treats any view whose tag
            // is ItemAttributes as an item.
            view.setTag(((SFItemAtom) element).getItemAttributes());
        }
    }

    public void applyItemStyleToView(final View view, BackgroundStyle backgroundStyle) {
        // A null style leaves the view as it is, and an empty color or url is skipped.
        if (backgroundStyle == null) {
            return;
        }
        if (!TextUtils.isEmpty(backgroundStyle.getBackgroundColor())) {
            // Color.parseColor throws IllegalArgumentException on a color string it does not
            // recognise.
            view.setBackgroundColor(Color.parseColor(backgroundStyle.getBackgroundColor()));
        }
        if (!TextUtils.isEmpty(backgroundStyle.getBackgroundUrl())) {
            // Loaded asynchronously through the injected ImageLoader. When the bitmap arrives it
            // replaces any color set above; on failure the color stays.
            HelperManager.getService(ImageLoader.class).loadInto(backgroundStyle.getBackgroundUrl(),
                    new ImageLoader.ImageTarget() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap) {
                            // The callback captures the view, which is why the parameter is final.
                            view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
                        }

                        @Override
                        public void onBitmapFailed() {
                        }
                    });
        }
    }

    /**
     * Writes the position of the view in the storefront content into location.
     */
    public void getLocationInLayout(View view, int[] location) {
        // Adds up getLeft and getTop from the view up to, but not including, the ZoomScrollView,
        // so the result is in content coordinates and scrolling does not affect it. For example, a
        // view at (10, 20) inside a layout at (0, 300) in the content gives (10, 320). With no
        // ZoomScrollView among the ancestors, the walk ends at the root.
        location[0] = 0;
        location[1] = 0;
        View current = view;
        while (current != null && !(current instanceof ZoomScrollView)) {
            location[0] += current.getLeft();
            location[1] += current.getTop();
            current = current.getParent() instanceof View ? (View) current.getParent() : null;
        }
    }

    /**
     * Maps an area, given in the coordinates of its source image, onto the view that shows it.
     */
    public void convertAreaFromFlyerToViewCoordinates(View view, SFSource source, SFArea area, RectF viewRect) {
        // A flyer source covers only its own rect of the flyer image; any other source covers the
        // whole image, from (0, 0) to its image size.
        RectF sourceRect = source instanceof SFFlyerSource ? ((SFFlyerSource) source).getRect()
                : new RectF(0, 0, source.getImageWidth(), source.getImageHeight());
        // The scale is the view's width inside its padding divided by the source width, and the
        // same factor is used vertically.
        float scale = (view.getWidth() - view.getPaddingLeft() - view.getPaddingRight()) / sourceRect.width();
        RectF areaRect = area.getRectF();
        // Example: a source rect with left 100 and width 400, a view width of 200 inside its
        // padding and a left padding of 8 give a scale of 0.5. An area left of 300 then maps to
        // (300 − 100) × 0.5 + 8 = 108.
        viewRect.set((areaRect.left - sourceRect.left) * scale + view.getPaddingLeft(),
                (areaRect.top - sourceRect.top) * scale + view.getPaddingTop(),
                (areaRect.right - sourceRect.left) * scale + view.getPaddingLeft(),
                (areaRect.bottom - sourceRect.top) * scale + view.getPaddingTop());
    }

    /**
     * The bounds of every item in the storefront: tagged item atoms and flyer areas, offset by x
     * and y.
     */
    public Bounds buildItemLocationMap(ZoomScrollView storefrontView, int x, int y) {
        // The content is the first child of the ZoomScrollView. For example, content of 1080×5000
        // with x 0 and y 200 gives a covering rect of (0, 200, 1080, 5200).
        View content = storefrontView.getChildAt(0);
        CoveringSet bounds = new CoveringSet(x, y, x + content.getWidth(), y + content.getHeight());
        addItemBounds(content, bounds, x, y);
        return bounds;
    }

    private void addItemBounds(View view, CoveringSet bounds, int x, int y) {
        int[] location = new int[2];
        // Each position is worked out again by walking up to the ZoomScrollView, then shifted by
        // the same x and y as the covering rect.
        getLocationInLayout(view, location);
        location[0] += x;
        location[1] += y;
        // A view tagged with ItemAttributes counts as one item, and its children are not visited.
        // A view showing a flyer source yields one bound per sorted area, mapped into the view and
        // then moved to its content position. Other groups are walked recursively, and plain views
        // yield nothing.
        if (view.getTag() instanceof ItemAttributes) {
            bounds.getChildren().add(new ItemBounds(location[0], location[1], location[0] + view.getWidth(),
                    location[1] + view.getHeight(), (ItemAttributes) view.getTag()));
        } else if (view instanceof StorefrontImageView
                && ((StorefrontImageView) view).getCurrentSource() instanceof SFFlyerSource) {
            SFFlyerSource source = (SFFlyerSource) ((StorefrontImageView) view).getCurrentSource();
            RectF rect = new RectF();
            for (SFArea area : source.getSortedAreas()) {
                convertAreaFromFlyerToViewCoordinates(view, source, area, rect);
                rect.offset(location[0], location[1]);
                bounds.getChildren().add(new ItemBounds(rect.left, rect.top, rect.right, rect.bottom,
                        area.getItemAttributes()));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                addItemBounds(((ViewGroup) view).getChildAt(i), bounds, x, y);
            }
        }
    }

    private StorefrontImageView createStorefrontImageView(Context context, ZoomScrollView storefrontView,
                                                          StorefrontImageView.ClipStateDelegate clipStateDelegate,
                                                          StorefrontImageView.MatchupDelegate matchupDelegate) {
        StorefrontImageView imageView = new StorefrontImageView(context);
        // Every image view gets R.id.item_cell_image, which the item atom layouts use as their
        // constraint target.
        imageView.setId(R.id.item_cell_image);
        // adjustViewBounds lets the view resize itself to keep the image's aspect ratio.
        imageView.setAdjustViewBounds(true);
        imageView.setClipStateDelegate(clipStateDelegate);
        imageView.setMatchupDelegate(matchupDelegate);
        if (storefrontView != null) {
            // Registered as a zoom listener only when a storefront view is given; with null, the
            // image is not registered for zoom events.
            storefrontView.addOnZoomListener(imageView);
        }
        return imageView;
    }

    private static ConstraintLayout.LayoutParams constrainedToParent() {
        // A width of 0 with start and end on the parent stretches the child across it; the height
        // wraps and the top is pinned.
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        return params;
    }

    private static void applyPadding(View view, RectF padding) {
        if (padding != null) {
            // Values are truncated to whole pixels; a null padding keeps the view's current
            // padding.
            view.setPadding((int) padding.left, (int) padding.top, (int) padding.right, (int) padding.bottom);
        }
    }

    private static void setImportantForAccessibility(View view, boolean important) {
        // NO hides only this view from accessibility services; its children can still be reported.
        view.setImportantForAccessibility(important
                ? View.IMPORTANT_FOR_ACCESSIBILITY_YES : View.IMPORTANT_FOR_ACCESSIBILITY_NO);
    }
}
