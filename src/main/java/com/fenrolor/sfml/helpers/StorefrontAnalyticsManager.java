package com.fenrolor.sfml.helpers;

import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WayfinderView;

import com.fenrolor.injectablehelper.HelperManager;
import com.fenrolor.sfml.ItemAttributes;
import com.fenrolor.sfml.ItemSource;
import com.fenrolor.sfml.SFArea;
import com.fenrolor.sfml.Wayfinder;
import com.fenrolor.sfml.views.StorefrontImageView;
import com.fenrolor.sfml.views.StorefrontItemAtomV2ViewHolder;
import com.fenrolor.sfml.views.StorefrontItemAtomViewHolder;
import com.fenrolor.sfml.views.ZoomScrollView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The delegate used to track analytics events. This must be connected to a {@link StorefrontView}
 * and a {@link WayfinderView} object for all the events to fire.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class StorefrontAnalyticsManager implements Handler.Callback,
        View.OnLayoutChangeListener,
        WayfinderView.WayfinderListener,
        ZoomScrollView.OnZoomListener,
        StorefrontItemAtomViewHolder.ItemAtomClickListener,
        StorefrontItemAtomV2ViewHolder.ItemAtomClickListener,
        StorefrontImageView.OnAreaClickListener {

    /**
     * how long before an impression event is fired, if set up correctly
     */
    public static final long DEFAULT_IMPRESSION_DELAY = 500L;
    /**
     * how long before an engaged impression event is fired, if set up correctly
     */
    public static final long DEFAULT_ENGAGEMENT_DELAY = 6000L;
    /**
     * how long before a viewable impression event is fired, if set up correctly
     */
    public static final long DEFAULT_VIEWABLE_IMPRESSION_DELAY = 1000L;


    private static final String LOG_TAG = StorefrontAnalyticsManager.class.getSimpleName();

    // Delays are read when a message is queued, so changing one does not move a message that is
    // already queued.
    private long impressionDelay = DEFAULT_IMPRESSION_DELAY;
    private long engagementDelay = DEFAULT_ENGAGEMENT_DELAY;
    private long viewableImpressionDelay = DEFAULT_VIEWABLE_IMPRESSION_DELAY;

    // Set by scheduleEngagement and cleared by flushEngagement. A delayed engagement counts as
    // pending only when this flag is set and a message is queued.
    private boolean engagementScheduled = false;

    // False until the current storefront view's first layout pass; every scheduling method does
    // nothing until then.
    private boolean layoutReady = false;

    // Rebuilt on every layout change. While it is null, impression messages send an empty list.
    private Bounds boundsMap;

    // whether the open event has been sent since the storefront became visible
    private boolean storefrontOpenSent = false;

    // Weak, so this manager does not keep the listener alive; once the listener is collected,
    // queued events are dropped.
    private WeakReference<AnalyticsEventsListener> analyticsListener =
            new WeakReference<AnalyticsEventsListener>(null);
    private WeakReference<WayfinderView> wayfinderView = new WeakReference<WayfinderView>(null);
    private WeakReference<ZoomScrollView> StorefrontView = new WeakReference<ZoomScrollView>(null);
    // Set on each pan and read when an impression message runs, not when it is scheduled; it is
    // compared against boundsMap positions.
    private RectF viewport;
    private boolean storefrontVisible = false;

    private Handler handler;

    /**
     * default constructor
     */
    public StorefrontAnalyticsManager() {
        super();
        // Bound to the main looper whatever thread builds this manager, so every listener callback
        // runs on the main thread.
        handler = new Handler(Looper.getMainLooper(), this);
        viewport = new RectF();
    }

    /**
     * detach the storefront view, removing the layout listener from it. This is only to be called
     * if the storefront view is changing, since a new layout listener will be added as part of
     * attaching the new view
     */
    private void detachStorefrontView() {
        ZoomScrollView view = StorefrontView.get();
        if (view == null) {
            return;
        }
        view.removeOnLayoutChangeListener(this);
    }

    /**
     * detach the wayfinder. This removes the listener from the wayfinder.
     */
    private void detachWayfinderView() {
        WayfinderView view = wayfinderView.get();
        if (view == null) {
            return;
        }
        view.removeWayfinderListener(this);
    }

    /**
     * flush any engagement messages and send them on
     */
    private void flushEngagement() {
        // Sends only while a delayed engagement is pending. The event then fires now instead of
        // after engagementDelay, and clearing the flag makes later calls do nothing until it is
        // scheduled again.
        if (handler.hasMessages(MessageType.ENGAGEMENT_MESSAGE) && engagementScheduled) {
            handler.removeMessages(MessageType.ENGAGEMENT_MESSAGE);
            engagementScheduled = false;
            handler.sendEmptyMessage(MessageType.ENGAGEMENT_MESSAGE);
        }
    }

    /**
     * send a message to the handler for the open event if there is not a message
     * already set
     */
    private void sendStorefrontOpen() {
        // Open needs both visibility and a finished layout; whichever comes last sends it, and
        // storefrontOpenSent limits it to once per visible period.
        if (!storefrontVisible) {
            return;
        }
        if (!layoutReady) {
            return;
        }
        if (storefrontOpenSent) {
            return;
        }
        storefrontOpenSent = true;
        handler.sendEmptyMessage(MessageType.OPEN_MESSAGE);
    }

    /**
     * schedule a message on the engagement message. this should be called when
     * the view is (re)visible after being completely hidden.
     * <p>
     * if the view is not ready, or not visible, then we need to do this later,
     * so this is a no-op
     */
    private void scheduleEngagement() {
        if (!storefrontVisible) {
            return;
        }
        if (!layoutReady) {
            return;
        }
        // A running timer is not restarted, so showing the view again does not postpone the event.
        if (handler.hasMessages(MessageType.ENGAGEMENT_MESSAGE)) {
            if (engagementScheduled) {
                return;
            }
        }
        engagementScheduled = true;
        handler.sendEmptyMessageDelayed(
                MessageType.ENGAGEMENT_MESSAGE,
                engagementDelay
        );
    }

    /**
     * Schedule a message on the impressions. Similar in scheduling approach to the engagement
     * message.
     * <p>
     * If a message is already scheduled, then do not reset that message. This allows for the pan
     * listener to safely call this multiple times without affecting behavior.
     *
     * The viewable impression message follows the same rule.
     */
    private void scheduleImpressions() {
        if (!storefrontVisible) {
            return;
        }
        if (!layoutReady) {
            return;
        }
        // Pending timers are kept, so a stream of pans cannot postpone impressions. With the
        // default 500 ms, impressions fire 500 ms after the first pan, using the viewport at that
        // moment.
        if (!handler.hasMessages(MessageType.IMPRESSION_MESSAGE)) {
            handler.sendEmptyMessageDelayed(
                    MessageType.IMPRESSION_MESSAGE,
                    impressionDelay
            );
        }

        if (!handler.hasMessages(MessageType.VIEWABLE_IMPRESSION_MESSAGE)) {
            handler.sendEmptyMessageDelayed(
                    MessageType.VIEWABLE_IMPRESSION_MESSAGE,
                    viewableImpressionDelay
            );
        }
    }

    /**
     * cancel an engaged event being fired.
     */
    private void cancelEngagement() {
        // Only a delayed message is removed; one already flushed, with the flag cleared, stays
        // queued and is still delivered.
        if (engagementScheduled) {
            handler.removeMessages(MessageType.ENGAGEMENT_MESSAGE);
        }
    }

    /**
     * cancel an impressions event being queued up. This should be sent when the view itself is gone.
     */
    private void cancelImpressions() {
        handler.removeMessages(MessageType.IMPRESSION_MESSAGE);
        handler.removeMessages(MessageType.VIEWABLE_IMPRESSION_MESSAGE);
    }

    //
    // public interaction flow
    //

    /**
     * method for triggering an engagement from a sub-view. This does not care if the view
     * is visible or if the layout is ready.
     */
    public void fireEngagmentFromUserIfPossible() {
        // Has an effect only while a delayed engagement is pending; otherwise nothing is sent.
        flushEngagement();
    }

    /**
     * method triggering engagement from a sub-view. you should call this if you cannot guarantee
     * the state of the view. For example, in a ListView, the root view is always visible. meaning
     * if a user starts scrolling without interacting with the view first, the engagement may not
     * get trigger
     */
    public void forceFireEngagementFromUser() {
        handler.removeMessages(MessageType.ENGAGEMENT_MESSAGE);
        engagementScheduled = false;
        handler.sendEmptyMessage(MessageType.ENGAGEMENT_MESSAGE);
    }

    @Override
    public boolean handleMessage(Message message) {
        AnalyticsEventsListener aListener = analyticsListener.get();
        if (aListener == null) {
            // Returning true consumes the message, so events queued for a collected listener are
            // lost, not retried.
            return true;
        }
        switch (message.what) {
            case MessageType.IMPRESSION_MESSAGE: {
                ArrayList<ItemAttributes> impressions = new ArrayList<ItemAttributes>();
                if (boundsMap != null) {
                    float viewportArea = viewport.width() * viewport.height();
                    collectImpressions(boundsMap, impressions, viewport, viewportArea);
                }
                aListener.onItemImpression(impressions);
                break;
            }
            case MessageType.VIEWABLE_IMPRESSION_MESSAGE: {
                // Listeners without the viewable-impression interface never get this event; the
                // message is consumed anyway.
                if (!(aListener instanceof AnalyticsEventsWithViewableImpressionListener)) {
                    break;
                }
                ArrayList<ItemAttributes> impressions = new ArrayList<ItemAttributes>();
                if (boundsMap != null) {
                    float viewportArea = viewport.width() * viewport.height();
                    // Only advertisement items are counted as viewable impressions.
                    collectImpressionsFromSource(
                            boundsMap,
                            impressions,
                            viewport,
                            viewportArea,
                            ItemSource.ADVERTISEMENT
                    );
                }
                ((AnalyticsEventsWithViewableImpressionListener) aListener)
                        .onViewableImpression(impressions);

                break;
            }
            case MessageType.ENGAGEMENT_MESSAGE: {
                aListener.onEngagedVisit();
                break;
            }
            case MessageType.OPEN_MESSAGE: {
                aListener.onStorefrontOpen();
                break;
            }
            case MessageType.CATEGORIES_VISIBLE_MESSAGE: {
                Wayfinder.WayfinderCategory category = (Wayfinder.WayfinderCategory) message.obj;
                // arg1 carries the flag as 1 or 0, set in onWayfinderCategoriesVisibilityChange.
                boolean visible = message.arg1 == 1;
                aListener.onWayfinderCategoriesVisibilityChange(visible, category);
                break;
            }
            case MessageType.CATEGORY_SELECTED_MESSAGE: {
                Wayfinder.WayfinderCategory category = (Wayfinder.WayfinderCategory) message.obj;
                aListener.onWayfinderCategorySelected(category);
                break;
            }
            default: {
                Log.e(LOG_TAG, "unknown message detected. ignoring it " + message);
                break;
            }
        }
        return true;
    }

    /**
     * collect a list of positions that are visible.
     *
     * @param map  the map to collect all positions off of
     * @param list the list of all items that are visible. This may be modified during this call
     *             and will contain successive matches to all previous matches
     */
    private void collectImpressionsFromSource(
            Bounds map,
            List<ItemAttributes> list,
            RectF panAxis,
            float viewportArea,
            ItemSource source) {
        // intersect() shrinks this copy to its overlap with the viewport and returns false when
        // there is none, so below, width times height is the visible area.
        RectF bounds = new RectF(map.getLeft(), map.getTop(), map.getRight(), map.getBottom());

        if (!bounds.intersect(panAxis)) {
            return;
        }

        // A CoveringSet's children are visited only when the set's own bounds overlap the
        // viewport.
        if (map instanceof ItemBounds) {
            ItemBounds iMap = (ItemBounds) map;
            // With a source given, items with no attributes or from another source are skipped;
            // with null, every item is considered.
            if (source != null) {
                ItemAttributes attributes = iMap.getItemAttributes();

                if (attributes == null || attributes.getItemSource() != source) {
                    return;
                }
            }

            float shapeArea = iMap.getWidth() * iMap.getHeight();
            float itemIntersectionArea = bounds.width() * bounds.height();
            float percentVisible = itemIntersectionArea / shapeArea;
            float percentViewportCovered = itemIntersectionArea / viewportArea;

            // Counted when more than half the item shows or it fills more than half the viewport.
            // A 200x100 item with 150x100 showing is 75% visible and counts. A 2000x2000 item
            // filling a 1000x800 viewport is 20% visible but covers 100% of it, so it counts too.
            if (percentVisible > .5f || percentViewportCovered > .5f) {
                list.add(iMap.getItemAttributes());
            }
        } else if (map instanceof CoveringSet) {
            CoveringSet cSet = (CoveringSet) map;
            for (Bounds child : cSet.getChildren()) {
                collectImpressionsFromSource(
                        child,
                        list,
                        panAxis,
                        viewportArea,
                        source
                );
            }
        }
    }

    private void collectImpressions(
            Bounds map,
            List<ItemAttributes> list,
            RectF panAxis,
            float viewportArea) {
        // A null source turns off filtering by item source.
        collectImpressionsFromSource(map, list, panAxis, viewportArea, null);
    }

    @Override
    public void onAreaClicked(View view, SFArea area) {
        flushEngagement();
    }

    @Override
    public void onAreaLongPressed(View view, SFArea area) {
        flushEngagement();
    }

    @Override
    public void onItemAtomClick(StorefrontItemAtomViewHolder viewHolder) {
        flushEngagement();
    }

    @Override
    public void onItemAtomClick(StorefrontItemAtomV2ViewHolder viewHolder) {
        flushEngagement();
    }

    @Override
    public boolean onItemAtomLongClick(StorefrontItemAtomViewHolder viewHolder) {
        flushEngagement();
        // Long clicks are reported back as handled.
        return true;
    }

    @Override
    public boolean onItemAtomLongClick(StorefrontItemAtomV2ViewHolder viewHolder) {
        flushEngagement();
        return true;
    }

    //
    // listener functions
    //

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Only the first layout after setStorefrontView starts the session. The flag is set first
        // because each scheduling method returns early while it is false.
        if (!layoutReady) {
            layoutReady = true;
            scheduleEngagement();
            sendStorefrontOpen();
            scheduleImpressions();
        }
        ZoomScrollView sView = StorefrontView.get();
        if (sView != null) {
            // Called again on every layout change.
            sView.addOnZoomListener(this);

            int[] arr = new int[2];
            SFMLHelper helper = HelperManager.getService(SFMLHelper.class);
            helper.getLocationInLayout(sView, arr);
            // Rebuilt on each layout so impressions use current item positions; the two values
            // written into arr are passed as the map's x and y offset.
            boundsMap = helper.buildItemLocationMap(sView, arr[0], arr[1]);
        }
    }

    @Override
    public void onWayfinderCategoriesVisibilityChange(boolean visible, Wayfinder.WayfinderCategory category) {
        // Relayed through the handler so wayfinder events reach the listener on the main thread,
        // in order with the other events. They are sent whether or not the storefront is visible.
        Message message = handler.obtainMessage(MessageType.CATEGORIES_VISIBLE_MESSAGE, visible ? 1 : 0, 0, category);
        handler.sendMessage(message);
    }

    @Override
    public void onWayfinderCategorySelected(Wayfinder.WayfinderCategory category) {
        Message message = handler.obtainMessage(MessageType.CATEGORY_SELECTED_MESSAGE, category);
        handler.sendMessage(message);
    }

    @Override
    public void onZoomChange(float longestDimension) {
    }

    @Override
    public void forceRemeasure() {
    }

    //
    // properties
    //

    /**
     * set the listener for the analytics events. This is a weak reference.
     *
     * @param listener the listener
     */
    public void setAnalyticsEventListener(AnalyticsEventsListener listener) {
        // The caller must keep a strong reference to the listener, or events stop once it is
        // collected.
        analyticsListener = new WeakReference<AnalyticsEventsListener>(listener);
    }

    /**
     * set how long to wait before sending an 'engaged visit' event
     *
     * @param milliseconds aka ms, value in milliseconds
     */
    public void setEngagedVisitDelay(long milliseconds) {
        // Zero is accepted; only negative values are rejected.
        if (milliseconds < 0) {
            throw new IllegalArgumentException("delay must be a positive value");
        }
        engagementDelay = milliseconds;
    }

    /**
     * set the amount of time before an impression event can be fired. This only takes affect when
     * the delay time has elapsed (it will not recalculate the scheduled data).
     *
     * @param milliseconds aka ms, value in milliseconds
     */
    public void setImpressionDelay(long milliseconds) {
        if (milliseconds < 0) {
            throw new IllegalArgumentException("delay must be a positive value");
        }
        impressionDelay = milliseconds;
    }

    /**
     * set the storefront view that will be used for analytics events.
     *
     * @param view the view connected to the storefront. This can be set to null to clear it
     */
    public void setStorefrontView(ZoomScrollView view) {
        // The old view's layout listener is removed first, so its layouts no longer change this
        // manager's state.
        detachStorefrontView();
        // Events for the new view wait for its first layout.
        layoutReady = false;
        StorefrontView = new WeakReference<ZoomScrollView>(view);
        if (view != null) {
            view.addOnLayoutChangeListener(this);
        }
    }

    /**
     * Check for whether or not the content is visible and trigger any changes necessary. If the
     * value is unchanged, this does not trigger any actions.
     *
     * @param visible whether the view is visible or not.
     */
    public void setStorefrontVisibility(boolean visible) {
        // Repeating the current value does nothing, so timers are not restarted.
        if (visible == storefrontVisible) {
            return;
        }
        storefrontVisible = visible;
        if (storefrontVisible) {
            scheduleEngagement();
            scheduleImpressions();
            sendStorefrontOpen();
        } else {
            // Reset so the next time the storefront becomes visible, a new open event is sent.
            storefrontOpenSent = false;
            cancelEngagement();
            cancelImpressions();
        }
    }

    /**
     * set the time to wait for calculating viewable impressions. This will allow for marking the
     * current viewable impressions as being marked as visible after a slight delay to improve
     * calculation impact.
     *
     * @param delay the delay in milliseconds
     */
    public void setViewableImpressionDelay(long delay) {
        if (delay < 0) {
            throw new IllegalArgumentException("delay must be a positive value");
        }
        this.viewableImpressionDelay = delay;
    }

    /**
     * set the wayfinder view to be used for analytics events
     *
     * @param view the view connected to the wayfinder. this can be set to null to clear it.
     */
    public void setWayfinderView(WayfinderView view) {
        detachWayfinderView();
        wayfinderView = new WeakReference<WayfinderView>(view);
        if (view != null) {
            view.addWayfinderListener(this);
        }
    }

    @Override
    public void onPanChange(boolean hasSomething, boolean hasTouch, float xPos, float yPos,
                            float xPos2, float yPos2) {
        // Stored before scheduling so queued impression messages see this viewport.
        viewport.set(xPos, yPos, xPos2, yPos2);
        // When hasSomething is false, pending impressions are dropped instead of sent.
        if (!hasSomething) {
            cancelImpressions();
        } else {
            // A touch during a pan counts as user interaction and fires a pending engagement at
            // once.
            if (hasTouch) {
                flushEngagement();
            }
            scheduleImpressions();
        }
    }

    /**
     * A list of all the different types of messages that can be sent through the handler
     */
    private static class MessageType {
        /**
         * the type of message that will be used for triggering an impression event
         */
        public static final int IMPRESSION_MESSAGE = 2;

        /**
         * the type of message that will be used for triggering an "engaged visit" event
         */
        public static final int ENGAGEMENT_MESSAGE = 1;

        /**
         * the type of message used to indicate that the {@link StorefrontView} has been opened
         */
        public static final int OPEN_MESSAGE = 3;

        /**
         * the type of message to indicate a wayfinder categories visibility change
         */
        public static final int CATEGORIES_VISIBLE_MESSAGE = 4;

        /**
         * the type of message to indicate a wayfinder category selection
         */
        public static final int CATEGORY_SELECTED_MESSAGE = 5;

        /**
         * used to track when a viewable impression is taken
         */
        public static final int VIEWABLE_IMPRESSION_MESSAGE = 6;
    }

    /**
     * Listener for all the events that can be triggered.
     */
    public interface AnalyticsEventsListener {
        /**
         * method to call when an engaged visit occurs (a new active session with the view)
         */
        public void onEngagedVisit();

        /**
         * called when a list of impressions need to be sent.
         *
         * @param impressions the list of impressions to send
         */
        public void onItemImpression(List<ItemAttributes> impressions);

        /**
         * called when the layout for the {@link StorefrontView} is ready and is visible
         */
        public void onStorefrontOpen();

        /**
         * called when the {@link WayfinderView} changes it's visibility.
         *
         * @param visible if the wayfinder is now visible
         */
        public void onWayfinderCategoriesVisibilityChange(boolean visible, Wayfinder.WayfinderCategory category);

        /**
         * called when a {@link WayfinderView} category is selected.
         *
         * @param category the item selected
         */
        public void onWayfinderCategorySelected(Wayfinder.WayfinderCategory category);
    }

    /**
     * add an additional level of listeners to be notified when the viewable impression is sent
     */
    public interface AnalyticsEventsWithViewableImpressionListener extends AnalyticsEventsListener {
        /**
         * called when a viewable impression is valid
         *
         * @param impressions the list of items to be tracked
         */
        void onViewableImpression(List<ItemAttributes> impressions);
    }
}
