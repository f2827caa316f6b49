/*
 * Turns a parsed storefront document into an Android view tree. The constructor validates its
 * inputs and asks a font repository to fetch the storefront's fonts. Fluent setters store
 * listeners, delegates, holder-storage lists and header/footer views, and build() then creates the
 * zoomable scroll container, puts a white frame in it as root and walks the body layout.
 * addLayoutElements turns each element into a view through the SFMLHelper service, attaches click
 * listeners and the analytics manager to item atoms, images and advertisements, and recurses into
 * nested layouts. Setter values only reach views created by a later build() call, because build
 * reads the fields while constructing the tree.
 */
package com.fenrolor.sfml.helpers;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.fenrolor.injectablehelper.HelperManager;
import com.fenrolor.sfml.CollapsibleLayout;
import com.fenrolor.sfml.FontMappedSFTextV2;
import com.fenrolor.sfml.ItemAttributesV2;
import com.fenrolor.sfml.SFAdvertisement;
import com.fenrolor.sfml.SFElement;
import com.fenrolor.sfml.SFFlexbox;
import com.fenrolor.sfml.SFImage;
import com.fenrolor.sfml.SFImageV2;
import com.fenrolor.sfml.SFItemAtomV1;
import com.fenrolor.sfml.SFItemAtomV2;
import com.fenrolor.sfml.SFLayout;
import com.fenrolor.sfml.SFLinearLayout;
import com.fenrolor.sfml.SFSource;
import com.fenrolor.sfml.SFTextV1;
import com.fenrolor.sfml.SFTextV2;
import com.fenrolor.sfml.StoreFront;
import com.fenrolor.sfml.customFonts.repository.FontRepository;
import com.fenrolor.sfml.customFonts.retrofit.RetrofitProvider;
import com.fenrolor.sfml.styles.BackgroundStyle;
import com.fenrolor.sfml.styles.BorderStyle;
import com.fenrolor.sfml.styles.PaddingStyle;
import com.fenrolor.sfml.styles.SFStyle;
import com.fenrolor.sfml.views.CollapsibleLinearLayout;
import com.fenrolor.sfml.views.StorefrontImageView;
import com.fenrolor.sfml.views.StorefrontItemAtomV2ViewHolder;
import com.fenrolor.sfml.views.StorefrontItemAtomViewHolder;
import com.fenrolor.sfml.views.StorefrontLinearLayoutView;
import com.fenrolor.sfml.views.ZoomScrollView;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.List;

public class StorefrontViewBuilder {

    private final Context context;

    private final StoreFront storefront;

    /**
     * Looked up in build() rather than in the constructor, so addLayoutElements relies on build
     * having assigned it first; it stays null until then.
     */
    private SFMLHelper sfmlHelper;

    /**
     * Created in the constructor so font downloads start before build(); item atom V2 text
     * children are later mapped to typefaces through it.
     */
    private FontRepository fontRepository;

    /**
     * The listeners and delegates below are passed unchanged into every view that accepts them, so
     * a null value is handed on as null.
     */
    private StorefrontImageView.OnAreaClickListener areaClickListener;
    private StorefrontItemAtomViewHolder.ItemAtomClickListener itemAtomClickListener;
    private StorefrontItemAtomV2ViewHolder.ItemAtomClickListener itemAtomV2ClickListener;
    /**
     * The same instance is added as a click listener to every item atom and passed to image and
     * advertisement views, which lets taps flush a pending engagement event in
     * StorefrontAnalyticsManager.
     */
    private StorefrontAnalyticsManager analyticsManager;
    private StorefrontImageView.ClipStateDelegate clipStateDelegate;
    private StorefrontImageView.MatchupDelegate matchupDelegate;

    /**
     * Header and footer are attached only at the end of build(), after the body tree exists.
     */
    private View headerView;
    private View footerView;

    /**
     * Internal list for tracking ItemAtom view holders. Will be nulled if not set via the
     * setItemAtomViewHolderStorage
     */
    private List<StorefrontItemAtomViewHolder> itemAtomViewHolders;

    /**
     * Internal list for tracking ItemAtom view holders. Will be nulled if not set via the
     * setItemAtomV2ViewHolderStorage
     */
    private List<StorefrontItemAtomV2ViewHolder> itemAtomV2ViewHolders;


    /**
     * Both arguments are checked eagerly so that a bad builder fails here instead of partway
     * through build().
     */
    public StorefrontViewBuilder(Context context, StoreFront storefront) {
        if (context == null) {
            throw new IllegalArgumentException("context cannot be null.");
        }

        if (storefront == null) {
            throw new IllegalArgumentException("storefront cannot be null.");
        }

        this.context = context;
        this.storefront = storefront;

        fontRepository = new FontRepository(HelperManager.getService(StylesHelper.class),
                HelperManager.getService(StreamToFileHelper.class),
                HelperManager.getService(RetrofitProvider.class),
                context);
        // Passes the whole parsed storefront, so fonts for every text element are requested once,
        // before any view is created.
        fontRepository.downloadAllFontsInParsedStorefront(storefront);
    }

    /**
     * Recursive step: adds one view per recognised element of currentLayout into viewGroup, then
     * descends into elements that are themselves layouts. For example, a body holding a linear
     * layout with one V1 text adds the linear layout view to the root and then, on the recursive
     * call, adds the text view inside it.
     */
    private void addLayoutElements(ViewGroup viewGroup, SFLayout currentLayout,
                                   ZoomScrollView storefrontView) {
        if (currentLayout == null) {
            return;
        }

        View view;
        for (SFElement element : currentLayout.getElements()) {
            // Reset on each pass so that an element of an unrecognised type yields no view and is
            // skipped together with all of its children.
            view = null;
            if (element instanceof CollapsibleLayout) {
                CollapsibleLayout collapsibleLayout = (CollapsibleLayout) element;
                CollapsibleLinearLayout collapsibleLinearLayout =
                        sfmlHelper.createCollapsibleLayout(
                                viewGroup.getContext(),
                                element.getPadding(),
                                collapsibleLayout.getTitle()
                        );

                collapsibleLinearLayout.setExposeTriggerTitle(collapsibleLayout.getExposedTitle());
                collapsibleLinearLayout.setCollapseType(collapsibleLayout.getCollapseType());
                collapsibleLinearLayout.setIcon(
                        collapsibleLayout.getIcon(), collapsibleLayout.getIconUrl());
                view = collapsibleLinearLayout;
            } else if (element instanceof SFItemAtomV1) {
                //
                // v1 item atom
                //
                SFItemAtomV1 sfItemAtomV1 = (SFItemAtomV1) element;
                View item = sfmlHelper.createItemAtom(
                        viewGroup.getContext(), storefrontView, clipStateDelegate, matchupDelegate, true
                );

                StorefrontItemAtomViewHolder viewHolder =
                        new StorefrontItemAtomViewHolder(item);

                // Besides the caller's listener, the analytics manager is always registered, so an
                // atom click both reaches the caller and flushes engagement.
                viewHolder.newBinderInstance()
                        .setItemAttributes(sfItemAtomV1.getItemAttributes())
                        .addClickListener(itemAtomClickListener)
                        .addClickListener(analyticsManager)
                        .setImageSources(sfItemAtomV1.getSources())
                        .setName(sfItemAtomV1.getName())
                        .setPrice(sfItemAtomV1.getPrice())
                        .setPrePrice(sfItemAtomV1.getPrePrice())
                        .setSalesStory(sfItemAtomV1.getSalesStory())
                        .setPostPrice(sfItemAtomV1.getPostPrice())
                        .bind();

                // Holders are kept only when the caller supplied a storage list; with no list they
                // are bound and then dropped.
                if (itemAtomViewHolders != null) {
                    itemAtomViewHolders.add(viewHolder);
                }

                view = item;
            } else if (element instanceof SFItemAtomV2) {
                //
                // SFMLV2 Item Atoms
                //
                SFItemAtomV2 sfItemAtomV2 = (SFItemAtomV2) element;

                String styleId;
                SFStyle sfStyle;
                BackgroundStyle backgroundStyle = null;
                BorderStyle borderStyle = null;
                PaddingStyle paddingStyle = null;

                // A style applies only if the element names a style id and StylesHelper finds it;
                // otherwise all three styles stay null and the atom is created without them.
                if ((styleId = sfItemAtomV2.getStyleId()) != null
                        && (sfStyle = HelperManager.getService(StylesHelper.class).getStyle(styleId)) != null) {
                    borderStyle = sfStyle.getBorderStyle();
                    backgroundStyle = sfStyle.getBackgroundStyle();
                    paddingStyle = sfStyle.getPaddingStyle();
                }

                List<SFTextV2> textV2List = sfItemAtomV2.getTextChildren();

                ArrayList<FontMappedSFTextV2> fontMappedList = new ArrayList<>();

                if (textV2List != null) {
                    // Without text children the empty list is kept, so the binder always receives
                    // a non-null list.
                    fontMappedList = fontRepository.mapTypeface(textV2List);
                }

                View item = sfmlHelper.createItemAtomV2(sfItemAtomV2, viewGroup.getContext(),
                        borderStyle, backgroundStyle, storefrontView, clipStateDelegate, matchupDelegate, paddingStyle, true);

                StorefrontItemAtomV2ViewHolder viewHolder =
                        new StorefrontItemAtomV2ViewHolder(item);

                viewHolder.newBinderInstance()
                        .setItemAttributes((ItemAttributesV2) sfItemAtomV2.getItemAttributes())
                        .addClickListener(itemAtomV2ClickListener)
                        .addClickListener(analyticsManager)
                        .setImageAttributes(sfItemAtomV2.getImageHeight(),
                                sfItemAtomV2.getImageWidth(),
                                sfItemAtomV2.getImageUrl())
                        .setTextAtoms(fontMappedList)
                        .bind();

                // Registering the holder as a zoom listener lets each V2 atom follow zoom changes
                // of the storefront view.
                if (storefrontView != null) {
                    storefrontView.addOnZoomListener(viewHolder);
                }

                if (itemAtomV2ViewHolders != null) {
                    itemAtomV2ViewHolders.add(viewHolder);
                }

                view = item;

            } else {
                BackgroundStyle backgroundStyle;
                BorderStyle borderStyle;
                // The cast to SFLinearLayout on this branch requires a flexbox element to also be
                // a linear layout, so this test has to come before the SFLinearLayout test;
                // otherwise flexboxes would be built as plain linear layouts.
                if (element instanceof SFFlexbox) {
                    SFFlexbox sfFlexbox = (SFFlexbox) element;

                    String styleId;
                    SFStyle sfStyle;
                    backgroundStyle = null;
                    borderStyle = null;
                    if ((styleId = sfFlexbox.getStyleId()) != null
                            && (sfStyle = HelperManager.getService(StylesHelper.class).getStyle(styleId)) != null) {
                        borderStyle = sfStyle.getBorderStyle();
                        backgroundStyle = sfStyle.getBackgroundStyle();
                    }

                    view = sfmlHelper.createFlexboxLayout(
                            viewGroup.getContext(),
                            ((SFLinearLayout) element).getOrientation(),
                            sfFlexbox,
                            element.getPadding(),
                            borderStyle,
                            backgroundStyle
                    );
                } else if (element instanceof SFLinearLayout) {
                    SFLinearLayout sfLinearLayout = (SFLinearLayout) element;

                    String styleId;
                    SFStyle sfStyle;
                    backgroundStyle = null;
                    borderStyle = null;
                    if ((styleId = sfLinearLayout.getStyleId()) != null
                            && (sfStyle = HelperManager.getService(StylesHelper.class).getStyle(styleId)) != null) {
                        borderStyle = sfStyle.getBorderStyle();
                        backgroundStyle = sfStyle.getBackgroundStyle();
                    }

                    view = sfmlHelper.createLinearLayout(
                            viewGroup.getContext(),
                            sfLinearLayout,
                            ((SFLinearLayout) element).getOrientation(),
                            element.getPadding(),
                            borderStyle,
                            backgroundStyle
                    );
                } else if (element instanceof SFImage) {
                    //
                    // simple image layout
                    //
                    SFImage sfImage = (SFImage) element;
                    List<SFSource> sources = sfImage.getSources();
                    // Starts empty and stays empty for a plain SFImage; only an SFImageV2 supplies
                    // badges and style-based border and background.
                    List badges = new ArrayList<>();
                    backgroundStyle = null;
                    borderStyle = null;

                    if (sfImage instanceof SFImageV2) {
                        SFImageV2 sfImageV2 = (SFImageV2) sfImage;
                        String styleId;
                        SFStyle sfStyle;

                        if ((styleId = sfImageV2.getStyleId()) != null && (sfStyle = HelperManager.getService(StylesHelper.class).getStyle(styleId)) != null) {
                            backgroundStyle = sfStyle.getBackgroundStyle();
                            borderStyle = sfStyle.getBorderStyle();
                        }

                        badges = sfImageV2.getBadges();
                    }

                    view = sfmlHelper.createImageView(
                            viewGroup.getContext(),
                            sources,
                            borderStyle,
                            badges,
                            backgroundStyle,
                            element.getPadding(),
                            storefrontView,
                            areaClickListener,
                            clipStateDelegate,
                            matchupDelegate,
                            analyticsManager
                    );
                } else if (element instanceof SFAdvertisement) {
                    //
                    // advertisement image
                    //
                    SFAdvertisement sfAdvertisement = (SFAdvertisement) element;
                    List<SFSource> sources = sfAdvertisement.getSources();
                    // Advertisements get no style lookup; only their sources, padding and the
                    // shared listeners are used.
                    view = sfmlHelper.createAdvertisementView(
                            viewGroup.getContext(),
                            sources,
                            element.getPadding(),
                            storefrontView,
                            areaClickListener,
                            analyticsManager);
                } else if (element instanceof SFTextV1) {
                    //
                    // sftext views
                    //
                    SFTextV1 sfText = (SFTextV1) element;
                    view = sfmlHelper.createTextView(
                            viewGroup.getContext(), sfText.getText(), element.getPadding(), true
                    );
                } else if (element instanceof SFTextV2) {
                    SFTextV2 sfTextV2 = (SFTextV2) element;
                    view = sfmlHelper.createTextView(
                            viewGroup.getContext(), sfTextV2.getValue(), element.getPadding(), true
                    );
                }
            }

            // The view is anchored, tagged and attached to its parent before recursion, so child
            // elements are added into a view that is already part of the tree.
            if (view != null) {
                sfmlHelper.anchorView(view, element);
                sfmlHelper.tagViewWithItemId(view, element);
                sfmlHelper.addView(viewGroup, view, element);

                // Only views that can hold children and that come from a layout element are
                // recursed into; item atoms and images end the descent here.
                if (view instanceof ViewGroup && element instanceof SFLayout) {

                    // collapsible layout wrapper: descend into its linear layout content
                    if (view.getId() == 100) {
                        // If several children match, the loop keeps the last matching
                        // LinearLayout, and nested elements go into that child rather than into
                        // the wrapper.
                        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                            View subview = ((ViewGroup) view).getChildAt(i);
                            if (subview instanceof LinearLayout) {
                                view = subview;
                            }
                        }
                    }

                    // flexbox wrapper: descend into its flexbox content
                    if (view.getId() == 101) {
                        // This test runs on whatever the previous step left in view, so after a
                        // descent from the collapsible wrapper it checks the id of the inner
                        // LinearLayout.
                        for (int i = 0; i < ((ViewGroup) view).getChildCount(); ++i) {
                            View subview = ((ViewGroup) view).getChildAt(i);
                            if (subview instanceof FlexboxLayout) {
                                view = subview;
                            }
                        }
                    }
                    // Recurses with the same storefrontView so that deeper item atoms and images
                    // register against the same scroll container.
                    addLayoutElements((ViewGroup) view, (SFLayout) element, storefrontView);
                }
            }
        }
    }

    /**
     * Each call builds a new tree, but holder storage lists are shared, so calling build twice
     * appends a second set of holders to them.
     */
    public ViewGroup build() {
        sfmlHelper = HelperManager.getService(SFMLHelper.class);

        ZoomScrollView storefrontView = (ZoomScrollView) sfmlHelper.createStoreFrontView(context);
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.WHITE);
        // Full width with wrap-content height lets the frame grow with its content so the scroll
        // view can scroll it.
        storefrontView.addView(root, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        addLayoutElements(root, storefront.getBody(), storefrontView);

        /*
         * The following nested logic adds the Header view into the Storefront root view
         * so it can scroll in and out with the Storefront
         */
        if (headerView != null && storefrontView.getChildAt(0) != null) {
            // These casts assume the body's first element produced a StorefrontLinearLayoutView
            // whose first child is a LinearLayout; the header is inserted at index 0 of that inner
            // layout so it scrolls with the content.
            StorefrontLinearLayoutView rootLinearLayout =
                    (StorefrontLinearLayoutView) ((FrameLayout) storefrontView.getChildAt(0)).getChildAt(0);
            if (rootLinearLayout != null && rootLinearLayout.getChildAt(0) != null) {
                LinearLayout storeFrontLinearLayout = (LinearLayout) rootLinearLayout.getChildAt(0);
                storeFrontLinearLayout.addView(headerView, 0);
            }
        }
        // Same for footer
        if (footerView != null && storefrontView.getChildAt(0) != null){
            StorefrontLinearLayoutView rootLinearLayout =
                    (StorefrontLinearLayoutView) ((FrameLayout) storefrontView.getChildAt(0)).getChildAt(0);
            if (rootLinearLayout != null && rootLinearLayout.getChildAt(0) != null) {
                LinearLayout storeFrontLinearLayout = (LinearLayout) rootLinearLayout.getChildAt(0);
                // Added without an index, the footer goes after all body children of the same
                // inner layout that receives the header.
                storeFrontLinearLayout.addView(footerView);
            }
        }
        // Returned as a ViewGroup, although it is the ZoomScrollView that a
        // StorefrontAnalyticsManager can be given through setStorefrontView.
        return storefrontView;
    }

    /**
     * Stored only; the analytics manager is attached to views during build(), not here.
     */
    public StorefrontViewBuilder setAnalyticsManager(StorefrontAnalyticsManager analyticsManager) {
        this.analyticsManager = analyticsManager;
        return this;
    }

    public StorefrontViewBuilder setAreaClickListener(StorefrontImageView.OnAreaClickListener areaClickListener) {
        this.areaClickListener = areaClickListener;
        return this;
    }

    public StorefrontViewBuilder setClipStateDelegate(StorefrontImageView.ClipStateDelegate clipStateDelegate) {
        this.clipStateDelegate = clipStateDelegate;
        return this;
    }

    /**
     * Sets the footer view that will be placed at the bottom of the {@link StoreFront}
     * @param footerView - the footer view to add to the {@link StoreFront}. The height of the view will be displayed
     *                   exactly how when the builder set's it's height.
     * @return The StorefrontViewBuilder for the footer view to be added to
     */
    public StorefrontViewBuilder setFooterView(View footerView) {
        // A footer set after build() is not added to a tree that already exists.
        this.footerView = footerView;
        return this;
    }

    /**
     * Sets the header view that will be placed at the top of the {@link StoreFront}
     *
     * @param headerView - the header view to add to the {@link StoreFront}. The height of the view will be displayed
     *                   exactly how when the builder set's it's height.
     * @return - the StorefrontViewBuilder for the headerview to be added to
     */
    @Deprecated
    public StorefrontViewBuilder setHeaderView(View headerView) {
        this.headerView = headerView;
        return this;
    }

    public StorefrontViewBuilder setItemAtomClickListener(StorefrontItemAtomViewHolder.ItemAtomClickListener itemAtomClickListener) {
        this.itemAtomClickListener = itemAtomClickListener;
        return this;
    }

    public StorefrontViewBuilder setItemAtomV2ClickListener(StorefrontItemAtomV2ViewHolder.ItemAtomClickListener itemAtomV2ClickListener) {
        this.itemAtomV2ClickListener = itemAtomV2ClickListener;
        return this;
    }

    /**
     * The caller owns the list; build() appends one holder per V2 item atom in document order and
     * never clears it.
     */
    public StorefrontViewBuilder setItemAtomV2ViewHolderStorage(List<StorefrontItemAtomV2ViewHolder> itemAtomV2ViewHolders) {
        this.itemAtomV2ViewHolders = itemAtomV2ViewHolders;
        return this;
    }

    /**
     * Same contract as the V2 storage: V1 holders are appended in the order their atoms appear in
     * the body.
     */
    public StorefrontViewBuilder setItemAtomViewHolderStorage(List<StorefrontItemAtomViewHolder> itemAtomViewHolders) {
        this.itemAtomViewHolders = itemAtomViewHolders;
        return this;
    }

    /**
     * Passed to every item atom and image view created by build().
     */
    public StorefrontViewBuilder setMatchupDelegate(StorefrontImageView.MatchupDelegate matchupDelegate) {
        this.matchupDelegate = matchupDelegate;
        return this;
    }
}
