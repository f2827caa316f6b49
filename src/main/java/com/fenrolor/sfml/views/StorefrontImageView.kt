/*
 * Shows a storefront image whose drawable comes from a view model, and draws a border, badges,
 * clip markers and matchup icons on top of it. Data enters through either setImageData overload,
 * which writes into the view model's shared model and then asks the view model for a drawable.
 * setImageDrawable passes each new drawable to the view model together with the current view size.
 * Zoom and pan callbacks store the visible screen rectangle and the zoom scale, and the overlay
 * helpers in onDraw use them to skip work far off screen and to size icons. The clip-state
 * receiver is registered on attach and removed on detach, and each of its broadcasts triggers a
 * redraw.
 */
package com.fenrolor.sfml.views

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.customview.widget.ExploreByTouchHelper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.fenrolor.injectablehelper.HelperManager
import com.fenrolor.sfml.ItemAttributes
import com.fenrolor.sfml.Mockable
import com.fenrolor.sfml.R
import com.fenrolor.sfml.SFArea
import com.fenrolor.sfml.SFBadge
import com.fenrolor.sfml.SFFlyerSource
import com.fenrolor.sfml.SFSource
import com.fenrolor.sfml.SFUrlSourceV1
import com.fenrolor.sfml.SFUrlSourceV2
import com.fenrolor.sfml.helpers.BadgeDrawer
import com.fenrolor.sfml.helpers.BorderDrawer
import com.fenrolor.sfml.helpers.SFMLHelper
import com.fenrolor.sfml.helpers.TileRegistry
import com.fenrolor.sfml.styles.BorderStyle
import java.lang.ref.WeakReference
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * Acts as its own zoom, gesture and badge-bitmap listener. Most mutable state lives in
 * mStorefrontImageViewViewModel.model rather than in fields here, so changing behaviour usually
 * means following that model.
 */
@Mockable
class StorefrontImageView : AppCompatImageView,
	ZoomScrollView.OnZoomListener, GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener,
	BadgeDrawer.BitmapLoadedListener {
	/**
	 * Property initializers run before any secondary constructor body, so the model already exists
	 * when setupAccessibilityHelper writes the touch helper into it.
	 */
	val mStorefrontImageViewViewModel = StorefrontImageViewViewModel(
		StorefrontImageViewModel.createDefaultStorefrontImageViewModel()
	)
	/**
	 * Drawers are drawn in insertion order on every onDraw, and each one calls back through
	 * onBadgeBitmapLoaded once its bitmap is ready.
	 */
	private val badgeDrawers = ArrayList<BadgeDrawer>()
	/**
	 * View-local rectangle, reset on every layout pass and handed to each badge drawer.
	 */
	private val imageBounds = RectF()

	/**
	 * One drawable instance is given new bounds for each clipped area before it is drawn, so its
	 * bounds mean something only during a draw pass.
	 */
	private val clipDrawable: Drawable =
		resources.getDrawable(R.drawable.clipping_circle)
	/**
	 * Default matchup icon, used whenever the delegate supplies no override.
	 */
	private val matchupDrawable: Drawable =
		resources.getDrawable(R.drawable.coupon_matchup)
	/**
	 * Set on ACTION_DOWN and cleared by updateTapState when the finger moves too far, lifts or
	 * cancels. onLongPress does nothing while it is false.
	 */
	private var tapValid = true

	/**
	 * Receives tapped and long-pressed areas. For long presses the area can be null, because
	 * onLongPress notifies with whatever getHitArea returns.
	 */
	interface OnAreaClickListener {
		fun onAreaClicked(view: View?, area: SFArea?)
		fun onAreaLongPressed(view: View?, area: SFArea?)
	}

	/**
	 * Asked during each draw whether to paint the clip marker: once per area for flyer sources, or
	 * once for the item's attributes for other sources.
	 */
	interface ClipStateDelegate {
		fun isClipped(itemAttributes: ItemAttributes?): Boolean
	}

	/**
	 * Decides which areas or items get a matchup icon and may replace the default icon. A touch on
	 * a matched area also triggers a spoken accessibility announcement.
	 */
	interface MatchupDelegate {
		fun hasMatchup(itemAttributes: ItemAttributes?): Boolean
		fun overrideMatchupIcon(itemAttributes: ItemAttributes?): Drawable?
	}

	/**
	 * The intent's contents are ignored. Any CLIP_STATE_CHANGE_ACTION broadcast only schedules a
	 * redraw, so the clip markers pick up the delegate's current answers.
	 */
	inner class ClipStateBroadcastReceiver : BroadcastReceiver() {
		override fun onReceive(context: Context, intent: Intent) {
			invalidate()
		}
	}

	/**
	 * Stays null until setBorder is called, and onDraw skips the border while it is null.
	 */
	private var borderDrawer: BorderDrawer? = null

	/**
	 * All three constructors install the accessibility helper after the field initializers above
	 * have run.
	 */
	constructor(context: Context) : super(context) {
		setupAccessibilityHelper()
	}

	constructor(context: Context, attrs: AttributeSet?) : super(
		context,
		attrs
	) {
		setupAccessibilityHelper()
	}

	constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
		context,
		attrs,
		defStyle
	) {
		setupAccessibilityHelper()
	}

	/**
	 * The stored-receiver check means repeated attaches register at most one receiver. The
	 * instance is kept in the model so that unregisterClipReceiver removes that same instance.
	 */
	private fun registerClipReceiver() {
		if (mStorefrontImageViewViewModel.model.clipBroadcastReciever == null) {
			val clipStateBroadcastReceiver = ClipStateBroadcastReceiver()
			LocalBroadcastManager.getInstance(context)
				.registerReceiver(
					clipStateBroadcastReceiver,
					IntentFilter(CLIP_STATE_CHANGE_ACTION)
				)
			mStorefrontImageViewViewModel.model.clipBroadcastReciever = clipStateBroadcastReceiver
		}
	}

	/**
	 * Sets up the ExploreByTouchHelper as this view's accessibility delegate
	 * when the view is important for accessibility.
	 */
	private fun setupAccessibilityHelper() {
		// The check runs only at construction, so a later change to importantForAccessibility
		// neither installs nor removes the helper.
		val importantForAccessibility = getImportantForAccessibility()
		if (importantForAccessibility == View.IMPORTANT_FOR_ACCESSIBILITY_AUTO ||
			importantForAccessibility == View.IMPORTANT_FOR_ACCESSIBILITY_YES
		) {
			// Each callback forwards to the view model, which maps virtual view ids to areas. The
			// helper is stored in the model so that dispatchHoverEvent can reach it.
			mStorefrontImageViewViewModel.model.exploreByTouchHelper =
				object : ExploreByTouchHelper(this) {
					override fun getVirtualViewAt(
						x: Float,
						y: Float
					): Int {
						return mStorefrontImageViewViewModel.getVirtualViewAt(width, height, x, y)
					}

					// The cast lets the view model append ids directly into the list that
					// ExploreByTouchHelper supplies.
					override fun getVisibleVirtualViews(virtualViewIds: List<Int>) {
						mStorefrontImageViewViewModel.getVisibleVirtualViews(
							this@StorefrontImageView,
							virtualViewIds as MutableList<Int>
						)
					}

					override fun onPerformActionForVirtualView(
						virtualViewId: Int,
						action: Int,
						arguments: Bundle?
					): Boolean {
						return mStorefrontImageViewViewModel.onPerformActionForVirtualView(
							virtualViewId,
							action,
							arguments,
							this@StorefrontImageView
						)
					}

					override fun onPopulateEventForVirtualView(
						virtualViewId: Int,
						event: AccessibilityEvent
					) {
						mStorefrontImageViewViewModel.onPopulateEventForVirtualView(
							virtualViewId,
							event
						)
					}

					override fun onPopulateNodeForVirtualView(
						virtualViewId: Int,
						node: AccessibilityNodeInfoCompat
					) {
						mStorefrontImageViewViewModel.onPopulateNodeForVirtualView(
							this@StorefrontImageView,
							virtualViewId,
							node,
							this@StorefrontImageView.getMatchupDelegate()
						)
					}
				}
			// Without this delegate the framework never queries the virtual views.
			ViewCompat.setAccessibilityDelegate(
				this,
				mStorefrontImageViewViewModel.model.exploreByTouchHelper
			)
		}
	}

	/**
	 * Clearing the stored reference lets the next attach register a fresh receiver.
	 */
	private fun unregisterClipReceiver() {
		val clipReceiver = mStorefrontImageViewViewModel.model.clipBroadcastReciever
		if (clipReceiver != null) {
			LocalBroadcastManager.getInstance(context)
				.unregisterReceiver(clipReceiver)
			mStorefrontImageViewViewModel.model.clipBroadcastReciever = null
		}
	}

	/**
	 * Null listeners are ignored.
	 */
	fun addAreaListener(listener: OnAreaClickListener?) {
		if (listener != null) {
			mStorefrontImageViewViewModel.model.areaListeners.add(listener)
		}
	}

	/**
	 * The view registers itself as the bitmap listener, so a finished load leads to a redraw. The
	 * badge is not drawn until the next onDraw, because this method does not invalidate.
	 */
	fun addBadge(badge: SFBadge) {
		val badgeDrawer = BadgeDrawer(badge)
		badgeDrawer.bitmapLoadedListener = this
		badgeDrawers.add(badgeDrawer)
	}

	fun clearAreaListeners() {
		mStorefrontImageViewViewModel.model.areaListeners.clear()
	}

	/**
	 * Hover events go to the touch helper first, so screen readers can focus virtual areas. Normal
	 * view handling runs only when there is no helper or no event, or when the helper does not
	 * consume the event.
	 */
	override fun dispatchHoverEvent(event: MotionEvent?): Boolean {
		val exploreByTouchHelper = mStorefrontImageViewViewModel.model.exploreByTouchHelper
		return if (
			exploreByTouchHelper != null &&
			event?.let { exploreByTouchHelper.dispatchHoverEvent(it) } == true
		) {
			true
		} else {
			super.dispatchHoverEvent(event)
		}
	}

	/**
	 * Writes the view's layout position into the model's locationOnScreen, then lets the view
	 * model update the current drawable for that position and the view size. onLayout calls it
	 * whenever the bounds change.
	 */
	override fun forceRemeasure() {
		HelperManager.getService(
			SFMLHelper::class.java
		).getLocationInLayout(
			this, mStorefrontImageViewViewModel.model.locationOnScreen
		)
		mStorefrontImageViewViewModel.updateDrawableWithScreenLocation(
			getDrawable(), getWidth(), getHeight()
		)
	}

	fun getCurrentSource(): SFSource? {
		return mStorefrontImageViewViewModel.model.currentSource
	}

	/**
	 * Returns null both when no delegate was set and when the weakly held delegate has been
	 * collected.
	 */
	fun getMatchupDelegate(): MatchupDelegate? = mStorefrontImageViewViewModel.model.matchupDelegate?.get()

	override fun onAttachedToWindow() {
		super.onAttachedToWindow()
		// here, we have to register for the clip state change events that we'll use to invalidate the view
		registerClipReceiver()

		// The drawable is rebuilt from the model's current source, because detaching may have
		// removed a tile drawable. Each attach creates a new gesture detector.
		val oldDrawable = mStorefrontImageViewViewModel.getDrawableForSource(getDrawable())
		gestureDetector = GestureDetector(context, this)

		setImageDrawable(oldDrawable)
	}

	override fun onBadgeBitmapLoaded() {
		invalidate()
	}

	/**
	 * Tile-backed drawables lose their bitmap listener and are removed so they stop calling back
	 * into a detached view. Any other drawable stays set.
	 */
	override fun onDetachedFromWindow() {
		super.onDetachedFromWindow()
		unregisterClipReceiver()
		val drawable = getDrawable()
		if (drawable is TileRegistry.OnBitmapLoadedListener) {
			(drawable as TileRegistry.OnBitmapLoadedListener).disconnectBitmapListener()
			setImageDrawable(null)
		}
	}

	// Framework calls
	override fun onDraw(canvas: Canvas) {
		// The overlays follow the image in this order: border, debug, badges, clip markers,
		// matchup icons. Each later layer is painted over the earlier ones.
		super.onDraw(canvas)

		// don't do anything if we have no data to display
		if (mStorefrontImageViewViewModel.model.currentSource == null &&
			mStorefrontImageViewViewModel.model.imageUrl == null
		) {
			return
		}
		borderDrawer?.drawBorderOnCanvas(canvas)
		if (mStorefrontImageViewViewModel.model.debug) {
			mStorefrontImageViewViewModel.debugDraw(this, canvas)
		}
		badgeDrawers.forEach {
			it.drawBadgeOnCanvas(canvas, imageBounds)
		}
		drawAreaOverlays(canvas)
		drawMatchups(canvas)
	}

	/**
	 * Reports this class name to accessibility services in place of the inherited image view class
	 * name.
	 */
	override fun onInitializeAccessibilityNodeInfo(info: AccessibilityNodeInfo) {
		super.onInitializeAccessibilityNodeInfo(info)
		val node = AccessibilityNodeInfoCompat(info)
		node.setClassName(StorefrontImageView::class.java.name)
	}

	override fun onLayout(
		changed: Boolean,
		left: Int,
		top: Int,
		right: Int,
		bottom: Int
	) {
		super.onLayout(changed, left, top, right, bottom)

		// The screen location is refreshed only when the layout changed, but imageBounds is reset
		// on every pass.
		if (changed) {
			forceRemeasure()
		}
		// These are the view's own 0-based bounds, matching the canvas given to onDraw. They are
		// passed as-is to each badge drawer.
		imageBounds.apply {
			this.left = 0f
			this.top = 0f
			this.right = width.toFloat()
			this.bottom = height.toFloat()
		}
	}

	override fun onLongPress(event: MotionEvent) {
		if (!tapValid) {
			return
		}
		// The hit area may be null, and the long-press notification is sent anyway.
		val area = mStorefrontImageViewViewModel.getHitArea(this, event.x, event.y)
		mStorefrontImageViewViewModel.notifyAreaLongPress(this, area)
	}

	/**
	 * Stores the visible rectangle that onDraw uses for culling, then passes the pan on to the
	 * drawable if the drawable itself listens for zoom events.
	 */
	override fun onPanChange(
		isPanEnding: Boolean,
		isFromUser: Boolean,
		left: Float,
		top: Float,
		right: Float,
		bottom: Float
	) {
		mStorefrontImageViewViewModel.model.screenRect.set(left, top, right, bottom)
		val drawable = getDrawable()
		if (drawable is ZoomScrollView.OnZoomListener) {
			val listener = drawable as ZoomScrollView.OnZoomListener
			listener.onPanChange(
				isPanEnding, isFromUser, left, top, right,
				bottom
			)
		}
	}

	/**
	 * zoomScale divides both the tap slop and the single-image matchup icon size. For example, a
	 * zoom of 2 halves both.
	 */
	override fun onZoomChange(zoom: Float) {
		mStorefrontImageViewViewModel.model.zoomScale = zoom
		val drawable = getDrawable()
		if (drawable is ZoomScrollView.OnZoomListener) {
			val onZoomListener = drawable as ZoomScrollView.OnZoomListener
			onZoomListener.onZoomChange(zoom)
		}
	}

	/**
	 * Records the tap point for debug drawing and redraws only in debug mode. Returns true only
	 * when an area was hit and the listeners were notified. tapValid is not consulted here.
	 */
	override fun onSingleTapConfirmed(event: MotionEvent): Boolean {
		mStorefrontImageViewViewModel.model.debugSingleTapX = event.x
		mStorefrontImageViewViewModel.model.debugSingleTapY = event.y
		val area = mStorefrontImageViewViewModel.getHitArea(this, event.x, event.y)
		if (mStorefrontImageViewViewModel.model.debug) {
			invalidate()
		}
		if (area != null) {
			mStorefrontImageViewViewModel.notifyAreaClick(this, area)
			return true
		}
		return false
	}

	override fun onTouchEvent(event: MotionEvent?): Boolean {
		var handled = false
		// The detector sees events only when the view model reports nested touch areas. The tap
		// state is updated after the detector has handled the event.
		if (mStorefrontImageViewViewModel.hasNestedTouchAreas()) {
			handled = gestureDetector.onTouchEvent(event)
			updateTapState(event)
		}
		// This hit test runs for every action type, including moves, not only for the down event.
		if (event != null) {
			mStorefrontImageViewViewModel.model.debugSingleTapX = event.x
			mStorefrontImageViewViewModel.model.debugSingleTapY = event.y
			val area = mStorefrontImageViewViewModel.getHitArea(
				this,
				event.x,
				event.y
			)
			if (area != null &&
				getMatchupDelegate()?.hasMatchup(area.itemAttributes) == true
			) {
				mStorefrontImageViewViewModel.sendCustomAccessibilityEvent(
					this, AccessibilityEvent.TYPE_ANNOUNCEMENT,
					"Digital Coupon. Coupon Available."
				)
			}
		}
		// The event counts as handled if the detector consumed it; otherwise the image view's own
		// handling decides.
		return handled || super.onTouchEvent(event)
	}

	/**
	 * Removes an listener from the list populated by the consumer.
	 *
	 * @param listener the listener that should be removed
	 * @return true if the listener is successfully removed from the
	 * listener list, false otherwise
	 */
	fun removeAreaListener(listener: OnAreaClickListener): Boolean {
		// Delegates to the view model, which performs the removal and reports whether it happened.
		return mStorefrontImageViewViewModel.removeAreaListener(listener)
	}

	/**
	 * Takes effect at the next draw, because this method does not invalidate.
	 */
	fun setBorder(borderStyle: BorderStyle) {
		borderDrawer = BorderDrawer(borderStyle)
	}

	/**
	 * The delegate is held weakly, so the caller must keep its own strong reference or clip
	 * markers stop drawing once it is collected. Passing null stores an empty reference, which
	 * drawAreaOverlays treats as no delegate.
	 */
	fun setClipStateDelegate(delegate: ClipStateDelegate?) {
		mStorefrontImageViewViewModel.model.clipStateDelegate = WeakReference(delegate)
	}

	// Setting data
	fun setImageData(sources: List<SFSource>?) {
		if (sources == null) {
			return
		}
		// An empty list skips source selection but still rebuilds the drawable from the model's
		// existing state.
		if (sources.isNotEmpty()) {
			val source = sources[0]
			if (source is SFUrlSourceV1) {
				// Version-one URL sources carry no areas, so the old action areas are cleared
				// here; the overload keeps previous areas whenever it is given none.
				mStorefrontImageViewViewModel.model.actionAreas = mutableListOf()
				setImageData(
					source.imageHeight,
					source.imageWidth,
					source.url,
					source.itemAttributes,
					null,
					null
				)
				return
			} else if (source is SFUrlSourceV2) {
				setImageData(
					source.imageHeight,
					source.imageWidth,
					source.url,
					source.itemAttributes,
					source.areas,
					source
				)
				return
			} else {
				mStorefrontImageViewViewModel.model.currentSource = source
				mStorefrontImageViewViewModel.model.sources = sources
			}
		}
		setImageDrawable(mStorefrontImageViewViewModel.getDrawableForSource(getDrawable()))
	}

	override fun setImageDrawable(drawable: Drawable?) {
		// Replacing a tile drawable detaches its source first, so the old drawable stops loading
		// for this view.
		if (drawable != getDrawable() && getDrawable() is TileDrawable) {
			(getDrawable() as TileDrawable).setSource(null)
		}
		super.setImageDrawable(drawable)
		// Every new drawable is reported together with the current size, which is zero before the
		// first layout.
		mStorefrontImageViewViewModel.updateDrawableWithScreenLocation(
			drawable,
			width,
			height
		)
	}

	/**
	 * Held weakly, like the clip delegate. Once the delegate is collected, matchup icons stop
	 * drawing and the touch announcement stops.
	 */
	fun setMatchupDelegate(delegate: MatchupDelegate?) {
		mStorefrontImageViewViewModel.model.matchupDelegate = WeakReference(delegate)
	}

	/**
	 * Returning true makes the detector report ACTION_DOWN as consumed, so onTouchEvent claims the
	 * gesture and keeps receiving the moves and ups that long presses and confirmed taps depend
	 * on.
	 */
	override fun onDown(event: MotionEvent?): Boolean {
		return true
	}

	/**
	 * These callbacks do nothing and return false, so scrolls, flings and double taps leave the
	 * decision to the image view's own touch handling.
	 */
	override fun onShowPress(event: MotionEvent?) {}
	override fun onSingleTapUp(e: MotionEvent?): Boolean {
		return false
	}

	override fun onScroll(
		e1: MotionEvent?,
		e2: MotionEvent?,
		distanceX: Float,
		distanceY: Float
	): Boolean {
		return false
	}

	override fun onFling(
		e1: MotionEvent?,
		e2: MotionEvent?,
		velocityX: Float,
		velocityY: Float
	): Boolean {
		return false
	}

	override fun onDoubleTap(e: MotionEvent?): Boolean {
		return false
	}

	override fun onDoubleTapEvent(e: MotionEvent?): Boolean {
		return false
	}

	// A tap stays valid until the pointer moves beyond a zoom-adjusted slop or the gesture ends.
	private fun updateTapState(event: MotionEvent?) {
		if (event == null) {
			return
		}
		val xOffset = abs(event.x - touchDownX)
		val yOffset = abs(event.y - touchDownY)
		val accuracyOffset = 8 / mStorefrontImageViewViewModel.model.zoomScale
		when (event.actionMasked) {
			MotionEvent.ACTION_DOWN -> {
				tapValid = true
				touchDownX = event.x
				touchDownY = event.y
			}

			MotionEvent.ACTION_MOVE -> if ((xOffset > accuracyOffset) || (yOffset > accuracyOffset)) {
				tapValid = false
			}

			// Lifting or cancelling also invalidates the tap, so a long press delivered after the
			// finger is up is ignored.
			MotionEvent.ACTION_UP,
			MotionEvent.ACTION_CANCEL -> tapValid = false
		}
	}

	/**
	 * Height, width and areas update the model only when they are given, so null values keep the
	 * old ones. currentSource and sources are cleared first and currentSource is restored only for
	 * version-two sources. For a version-one call, onDraw therefore continues past its early
	 * return only because imageUrl is set.
	 */
	fun setImageData(
		height: Float?,
		width: Float?,
		url: String?,
		itemAttributes: ItemAttributes?,
		actionAreas: List<SFArea>?,
		source: SFSource?
	) {
		mStorefrontImageViewViewModel.model.currentSource = null
		mStorefrontImageViewViewModel.model.sources = null
		if (null != height) {
			mStorefrontImageViewViewModel.model.imageHeight = height
		}
		if (null != width) {
			mStorefrontImageViewViewModel.model.imageWidth = width
		}
		if (actionAreas != null && !actionAreas.isEmpty()) {
			mStorefrontImageViewViewModel.model.actionAreas = actionAreas.toMutableList()
		}
		if (source is SFUrlSourceV2) {
			mStorefrontImageViewViewModel.model.currentSource = source
		}
		mStorefrontImageViewViewModel.model.imageUrl = url
		mStorefrontImageViewViewModel.model.itemAttributes = itemAttributes
		setImageDrawable(mStorefrontImageViewViewModel.getDrawableForSource(getDrawable()))
	}

	/**
	 * Converts each clipped area into view coordinates in the model's reusable areaTargetRect and
	 * then draws the shared clip drawable there. The Int conversions truncate fractional edges.
	 */
	private fun drawClippedAreas(
		canvas: Canvas,
		layout: SFFlyerSource,
		clipStateDelegate: ClipStateDelegate
	) {
		layout.getSortedAreas().forEach {
			if (clipStateDelegate.isClipped(it.itemAttributes)) {
				// convert the area to draw to view coordinates
				mStorefrontImageViewViewModel.convertAreaFromFlyerToViewCoordinates(
					this,
					it,
					mStorefrontImageViewViewModel.model.areaTargetRect
				)
				clipDrawable.setBounds(
					mStorefrontImageViewViewModel.model.areaTargetRect.left.toInt(),
					mStorefrontImageViewViewModel.model.areaTargetRect.top.toInt(),
					mStorefrontImageViewViewModel.model.areaTargetRect.right.toInt(),
					mStorefrontImageViewViewModel.model.areaTargetRect.bottom.toInt()
				)
				clipDrawable.draw(canvas)
			}
		}
	}

	/**
	 * The quick reject grows the screen rectangle by one screen in each direction. For example, a
	 * screenRect of (0,0,100,200) becomes (-100,-200,200,400), and the model's viewRect must
	 * intersect that.
	 */
	private fun drawMatchups(canvas: Canvas) {
		val screenWidth = mStorefrontImageViewViewModel.model.screenRect.width()
		val screenHeight = mStorefrontImageViewViewModel.model.screenRect.height()

		val itemAttributes = mStorefrontImageViewViewModel.model.itemAttributes

		// quick reject if it's not near the screen.
		if (!mStorefrontImageViewViewModel.model.viewRect.intersects(
				mStorefrontImageViewViewModel.model.screenRect.left - screenWidth,
				mStorefrontImageViewViewModel.model.screenRect.top - screenHeight,
				mStorefrontImageViewViewModel.model.screenRect.right + screenWidth,
				mStorefrontImageViewViewModel.model.screenRect.bottom + screenHeight
			)
		) {
			return
		}
		val matchupDelegateRef = mStorefrontImageViewViewModel.model.matchupDelegate ?: return
		val matchupDelegate = matchupDelegateRef.get() ?: return
		// once we get to here, we know for sure that something is lurking around the screen.
		// What we have to deal with now is if it's a coupon*layout* that we're showing, or
		// something else entirely, because that changes if we care about areas or itemAttributes
		val currentSource = mStorefrontImageViewViewModel.model.currentSource
		// Flyer sources get one icon per matching area; any other source uses the single item
		// attributes.
		if (currentSource is SFFlyerSource) {
			drawMatchupAreas(canvas, currentSource, matchupDelegate)
		} else if (itemAttributes != null) {
			drawMatchupBadge(canvas, itemAttributes, matchupDelegate)
		}
	}

	/**
	 * Falls back to the default drawable, so the result is always non-null.
	 */
	private fun getMatchupIcon(
		matchupDelegate: MatchupDelegate,
		itemAttributes: ItemAttributes?
	): Drawable? {
		var matchupOverriddenDrawable =
			matchupDelegate.overrideMatchupIcon(itemAttributes)
		if (matchupOverriddenDrawable == null) {
			matchupOverriddenDrawable = matchupDrawable
		}
		return matchupOverriddenDrawable
	}

	/**
	 * Icons here keep their intrinsic size and are not scaled by zoom.
	 */
	private fun drawMatchupAreas(
		canvas: Canvas,
		source: SFFlyerSource,
		matchupDelegate: MatchupDelegate
	) {
		source.getSortedAreas().forEach {
			if (matchupDelegate.hasMatchup(it.itemAttributes)) {
				// convert the area to view coordinates and draw a coupon at the top right
				mStorefrontImageViewViewModel.convertAreaFromFlyerToViewCoordinates(
					this,
					it,
					mStorefrontImageViewViewModel.model.areaTargetRect
				)
				getMatchupIcon(
					matchupDelegate,
					it.itemAttributes
				)?.also { icon ->
					val iconWidth = icon.intrinsicWidth.toFloat().roundToInt()
					val iconHeight = icon.intrinsicHeight.toFloat().roundToInt()
					val right =
						mStorefrontImageViewViewModel.model.areaTargetRect.right.toInt() -
								(iconWidth * mStorefrontImageViewViewModel.model.badgeInset).roundToInt()
					val top =
						mStorefrontImageViewViewModel.model.areaTargetRect.top.toInt() -
								(iconHeight * (1 - mStorefrontImageViewViewModel.model.badgeInset)).roundToInt()
					icon.setBounds(
						right,
						top,
						right + iconWidth,
						top + iconHeight
					)
					icon.draw(canvas)
				}
			}
		}
	}

	// These replicate ImageView's own drawing transform (padding, cropToPadding and the image matrix)
	// so that overlays line up with the image drawable.
	private fun drawClippedImage(
		canvas: Canvas,
		itemAttributes: ItemAttributes?,
		clipStateDelegate: ClipStateDelegate
	) {
		// The clip drawable takes the image drawable's bounds, so the marker covers the whole
		// image.
		if (!clipStateDelegate.isClipped(itemAttributes)) {
			return
		}
		clipDrawable.setBounds(drawable.bounds)
		val matrix: Matrix? = imageMatrix
		val paddingTop: Int = paddingTop
		val paddingLeft: Int = paddingLeft
		// With no matrix and no top or left padding, the drawable's coordinates already match the
		// canvas, so no transform is needed.
		if (matrix == null &&
			paddingTop == 0 &&
			paddingLeft == 0
		) {
			clipDrawable.draw(canvas)
		} else {
			// Restoring to the saved count keeps this clip and transform from leaking into the
			// overlays drawn afterwards.
			val prevSaveCount: Int = canvas.saveCount
			canvas.apply {
				save()
				if (cropToPadding) {
					val scrollX: Int = scrollX
					val scrollY: Int = scrollY
					clipRect(
						scrollX + paddingLeft, scrollY + paddingTop,
						(scrollX + right - left -
								paddingRight),
						(scrollY + bottom - top -
								paddingBottom)
					)
				}
				translate(
					paddingLeft.toFloat(), paddingTop.toFloat()
				)
				if (matrix != null) {
					concat(matrix)
				}
				clipDrawable.draw(this)
				restoreToCount(prevSaveCount)
			}
		}
	}

	/**
	 * The icon goes in the top-right corner of the drawable's bounds. For example, a 48-pixel icon
	 * at zoom 2 becomes 24 units wide in drawable coordinates. The non-null assertion relies on
	 * getMatchupIcon's fallback to the default icon.
	 */
	private fun drawMatchupBadge(
		canvas: Canvas,
		itemAttributes: ItemAttributes,
		matchupDelegate: MatchupDelegate
	) {
		if (!matchupDelegate.hasMatchup(itemAttributes)) {
			return
		}
		val bounds = getDrawable().bounds
		val zoomScale = mStorefrontImageViewViewModel.model.zoomScale
		val icon = getMatchupIcon(matchupDelegate, itemAttributes)
		val iconWidth = (icon!!.intrinsicWidth / zoomScale).roundToInt()
		val iconHeight = (icon.intrinsicHeight / zoomScale).roundToInt()
		val right = bounds.right - iconWidth
		val top = bounds.top
		icon.setBounds(
			right,
			top,
			right + iconWidth,
			top + iconHeight
		)
		// This repeats the transform from drawClippedImage because the icon bounds are in drawable
		// coordinates, not view coordinates.
		val matrix: Matrix? = imageMatrix
		val paddingTop: Int = paddingTop
		val paddingLeft: Int = paddingLeft
		if (matrix == null &&
			paddingTop == 0 &&
			paddingLeft == 0
		) {
			icon.draw(canvas)
			return
		}
		val prevSaveCount: Int = canvas.saveCount
		canvas.save()
		if (cropToPadding) {
			val scrollX: Int = scrollX
			val scrollY: Int = scrollY
			canvas.clipRect(
				(scrollX + paddingLeft), (scrollY + paddingTop),
				(scrollX + this.right - left -
						paddingRight),
				(scrollY + bottom - this.top -
						paddingBottom)
			)
		}
		canvas.translate(
			paddingLeft.toFloat(), paddingTop.toFloat()
		)
		if (matrix != null) {
			canvas.concat(matrix)
		}
		icon.draw(canvas)
		canvas.restoreToCount(prevSaveCount)
	}

	/**
	 * Uses the same one-screen quick reject as drawMatchups, but reads the clip-state delegate and
	 * returns when it is unset or collected.
	 */
	private fun drawAreaOverlays(canvas: Canvas) {
		val screenWidth = mStorefrontImageViewViewModel.model.screenRect.width()
		val screenHeight = mStorefrontImageViewViewModel.model.screenRect.height()

		val itemAttributes = mStorefrontImageViewViewModel.model.itemAttributes

		// quickreject if it's not near the screen.
		if (!mStorefrontImageViewViewModel.model.viewRect.intersects(
				mStorefrontImageViewViewModel.model.screenRect.left - screenWidth,
				mStorefrontImageViewViewModel.model.screenRect.top - screenHeight,
				mStorefrontImageViewViewModel.model.screenRect.right + screenWidth,
				mStorefrontImageViewViewModel.model.screenRect.bottom + screenHeight
			)
		) {
			return
		}
		val matchupDelegateRef = mStorefrontImageViewViewModel.model.clipStateDelegate ?: return
		val matchupDelegate = matchupDelegateRef.get() ?: return
		// once we get to here, we know for sure that something is lurking around the screen.
		// What we have to deal with now is if it's a coupon*layout* that we're showing, or
		// something else entirely, because that changes if we care about areas or itemAttributes
		val currentSource = mStorefrontImageViewViewModel.model.currentSource
		if (currentSource is SFFlyerSource) {
			drawClippedAreas(canvas, currentSource, matchupDelegate)
		} else if (itemAttributes != null) {
			drawClippedImage(canvas, itemAttributes, matchupDelegate)
		}
	}

	/**
	 * Position of the last ACTION_DOWN; zero before the first touch.
	 */
	private var touchDownX = 0f

	private var touchDownY = 0f

	/**
	 * Assigned in onAttachedToWindow and used by onTouchEvent.
	 */
	private lateinit var gestureDetector: GestureDetector

	/**
	 * Action that other code posts through LocalBroadcastManager to make every attached view
	 * redraw its clip markers.
	 */
	companion object {
		const val CLIP_STATE_CHANGE_ACTION =
			"com.fenrolor.sfml.CLIP_STATE_CHANGE_ACTION"
	}
}
