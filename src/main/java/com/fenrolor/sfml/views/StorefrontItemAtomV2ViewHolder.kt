package com.fenrolor.sfml.views

import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenrolor.injectablehelper.HelperManager
import com.fenrolor.sfml.FontMappedSFTextV2
import com.fenrolor.sfml.ItemAttributes
import com.fenrolor.sfml.R
import com.fenrolor.sfml.helpers.TextStyleHelper
import java.util.ArrayDeque
import java.util.Queue
import kotlin.math.abs

class StorefrontItemAtomV2ViewHolder(cell: View) : RecyclerView.ViewHolder(cell), View.OnTouchListener,
    GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener, ZoomScrollView.OnZoomListener {
    private var longPressed = false
    private var doubleTap = false
    private var downTime = 0L
    private var downX = 0f
    private var downY = 0f
    val image = cell.findViewById<StorefrontImageView>(R.id.item_cell_image)
    val textView1 = cell.findViewById<TextView>(R.id.item_atom_text_1)
    val textView2 = cell.findViewById<TextView>(R.id.item_atom_text_2)
    val textView3 = cell.findViewById<TextView>(R.id.item_atom_text_3)
    val textView4 = cell.findViewById<TextView>(R.id.item_atom_text_4)
    val textView5 = cell.findViewById<TextView>(R.id.item_atom_text_5)
    var itemAttributes: ItemAttributes? = null
        private set

    private var lastTapTime = 0L

    val listeners = mutableListOf<ItemAtomClickListener>()
    private val gestureDetector = GestureDetector(cell.context, this)
    // List of all the text views in the item_atom layout
    // We keep track of them since they are already created in the view hierarchy on init and need to be reused once unbound
    private val availableTextViews: Queue<TextView> = ArrayDeque<TextView>()

    // We store the current zoom to determine if a tap is to be detected
    private var zoom = 1F

    init {
        cell.setOnTouchListener(this)
        // Views join the queue in order 1 to 5, and any id missing from the layout is skipped.
        if (textView1 != null) {
            availableTextViews.add(textView1)
        }
        if (textView2 != null) {
            availableTextViews.add(textView2)
        }
        if (textView3 != null) {
            availableTextViews.add(textView3)
        }
        if (textView4 != null) {
            availableTextViews.add(textView4)
        }
        if (textView5 != null) {
            availableTextViews.add(textView5)
        }
    }

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        // These are computed for every action. On ACTION_DOWN they measure from the previous down
        // and are not used.
        val incrementX = abs(event.x - downX)
        val incrementY = abs(event.y - downY)
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                downTime = event.eventTime
                downX = event.x
                downY = event.y
                doubleTap = false
                longPressed = false
                // If the difference between the last tap and this one is less than 300ms, we are double tapping
                if (event.eventTime - lastTapTime < DOUBLE_TAP_DELTA_TIME_MS) {
                    doubleTap = true
                    // A tap posts its click 300 ms after release and records lastTapTime at that
                    // release, so a down within 300 ms always lands before the click fires. For
                    // example, an up at 1000 schedules the click for 1300, and a down at 1200 (200
                    // < 300) cancels it.
                    clickHandler.removeCallbacks(clickRunnable)
                    longPressHandler.removeCallbacks(longPressRunnable)
                    // Returning here skips posting the long-press check, so the second tap of a
                    // double tap can never become a long press.
                    return true
                } else {
                    // We post a delayed runnable to check if the user is long pressing
                    longPressHandler.postDelayed(longPressRunnable, LONG_PRESS_DELTA_TIME_MS)
                }
                return true
            }
            MotionEvent.ACTION_UP -> {
                if (!longPressed && !doubleTap) {
                    // We check if the time between touch down and touch up is short enough (<500ms) and the touch was not moved
                    val isTap = event.eventTime - downTime < 500 && incrementX <= TAP_DELTA / zoom && incrementY <= TAP_DELTA / zoom
                    if (isTap) {
                        clickHandler.postDelayed(clickRunnable, SINGLE_TAP_DELTA_TIME_MS)
                        // Only real taps arm the double-tap window, so a drag or long press
                        // followed by a tap is not treated as a double tap.
                        lastTapTime = event.eventTime
                    }
                }
                // We remove the long press runnable
                longPressHandler.removeCallbacks(longPressRunnable)
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                // Only remove long press if someone has actually deliberately moved to avoid false positives due to jitters
                if (incrementX > TAP_DELTA / zoom || incrementY > TAP_DELTA / zoom) {
                    // A deliberate move also drops any click still pending from the previous tap.
                    clickHandler.removeCallbacks(clickRunnable)
                    longPressHandler.removeCallbacks(longPressRunnable)
                }
                return true
            }
            MotionEvent.ACTION_CANCEL -> {
                clickHandler.removeCallbacks(clickRunnable)
                longPressHandler.removeCallbacks(longPressRunnable)
                return true
            }
            else -> {
                // The detector only ever receives actions not handled above, such as pointer down
                // or up. It never sees ACTION_DOWN.
                return gestureDetector.onTouchEvent(event)
            }
        }
    }

    fun addItemAtomClickListener(listener: ItemAtomClickListener) {
        listeners.add(listener)
    }

    fun addItemAtomClickListeners(listeners: List<ItemAtomClickListener>) {
        this.listeners.addAll(listeners)
    }

    fun clearListeners() {
        listeners.clear()
    }

    /**
     * Throws once all queued views are taken. Each bind puts every view back first, so at most
     * five atoms get a view.
     */
    @Throws(NoSuchElementException::class)
    fun getNextAvailableTextView(): TextView {
        return availableTextViews.remove()
    }

    fun newBinderInstance(): Binder {
        return Binder(this)
    }

    override fun onDown(event: MotionEvent): Boolean {
        return true
    }

    override fun onShowPress(event: MotionEvent) {

    }

    override fun onSingleTapUp(event: MotionEvent) = false

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float) = false

    override fun onLongPress(event: MotionEvent) {

    }

    override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float) = false

    override fun onSingleTapConfirmed(event: MotionEvent): Boolean {
        return true
    }

    override fun onDoubleTap(event: MotionEvent) = false

    override fun onDoubleTapEvent(event: MotionEvent?) = false

    override fun onZoomChange(zoom: Float) {
        this.zoom = zoom
    }

    override fun onPanChange(isPanEnding: Boolean,
                             isFromUser: Boolean,
                             left: Float,
                             top: Float,
                             right: Float,
                             bottom: Float) {

    }

    override fun forceRemeasure() {

    }

    fun removeItemAtomClickListener(listener: ItemAtomClickListener) {
        listeners.remove(listener)
    }

    interface ItemAtomClickListener {
        /**
         * The returned Boolean is ignored by dispatchLongClick.
         */
        fun onItemAtomClick(holder: StorefrontItemAtomV2ViewHolder)
        fun onItemAtomLongClick(holder: StorefrontItemAtomV2ViewHolder): Boolean
    }

    class Binder(private val viewHolder: StorefrontItemAtomV2ViewHolder) {
        private var width: Float? = null
        private var height: Float? = null
        private var url: String? = null
        private var itemAttributes: ItemAttributes? = null
        private val clickListeners = mutableListOf<ItemAtomClickListener>()
        private var textAtoms: List<FontMappedSFTextV2> = emptyList()

        fun addClickListener(listener: ItemAtomClickListener?): Binder {
            if (listener != null) {
                clickListeners.add(listener)
            }
            return this
        }

        fun addClickListeners(listeners: List<ItemAtomClickListener>?): Binder {
            if (listeners != null) {
                clickListeners.addAll(listeners)
            }
            return this
        }

        fun bind() {
            viewHolder.itemAttributes = itemAttributes

            // The image is hidden when height or width is null or zero, or when url is null or
            // empty. setImageData is still called with the same values either way.
            if (height == null || height == 0f || width == null || width == 0f || url == null || url?.isEmpty() == true) {
                viewHolder.image?.visibility = View.GONE
            } else {
                viewHolder.image?.visibility = View.VISIBLE
            }

            viewHolder.image?.setImageData(height, width, url, itemAttributes, null, null)
            // Clearing first means a recycled holder never keeps listeners from an earlier bind.
            viewHolder.clearListeners()
            viewHolder.addItemAtomClickListeners(clickListeners)
            // Atoms fill text views in queue order. Any atoms beyond the available views are
            // logged and dropped. A rebind starts again from all the views, hidden as the layout
            // makes them, so views left unused show nothing of an earlier item.
            viewHolder.availableTextViews.clear()
            listOfNotNull(viewHolder.textView1, viewHolder.textView2, viewHolder.textView3, viewHolder.textView4, viewHolder.textView5).forEach {
                it.visibility = View.GONE
                viewHolder.availableTextViews.add(it)
            }
            textAtoms.forEach { textAtom ->
                try {
                    // Get the next available text view if there is one
                    val textView = viewHolder.getNextAvailableTextView()
                    val textStyleId = textAtom.parsedText.styleId
                    textView?.let {
                        it.text = textAtom.parsedText.value
                        it.maxLines = textAtom.parsedText.maxLines
                        it.visibility = View.VISIBLE
                        // Apply the style to the text view if it exists
                        HelperManager.getService(TextStyleHelper::class.java).applyTextStyle(it, textStyleId)
                        // This is set after applyTextStyle, so the atom's font wins over any
                        // typeface the style sets.
                        it.typeface = textAtom.font
                    }
                } catch (e: NoSuchElementException) {
                    Log.d(TAG, "No more available text views")
                }
            }
        }

        fun removeClickListener(listener: ItemAtomClickListener): Binder {
            clickListeners.remove(listener)
            return this
        }

        fun setImageAttributes(height: Float?, width: Float?, url: String?): Binder {
            this.height = height
            this.width = width
            this.url = url
            return this
        }

        fun setItemAttributes(attributes: ItemAttributes?): Binder {
            itemAttributes = attributes
            return this
        }

        /**
         * A null list keeps the previously set atoms.
         */
        fun setTextAtoms(textAtoms: List<FontMappedSFTextV2>?): Binder {
            if (textAtoms != null) {
                this.textAtoms = textAtoms
            }
            return this
        }

        companion object {
            private val TAG = Binder::class.java.simpleName
        }
    }

    private val clickHandler = Handler(Looper.getMainLooper())
    private val clickRunnable = Runnable { dispatchClick(this) }
    private val longPressHandler = Handler(Looper.getMainLooper())
    private val longPressRunnable = Runnable { dispatchLongClick(this) }

    companion object {
        private const val DOUBLE_TAP_DELTA_TIME_MS = 300L
        /**
         * This equals DOUBLE_TAP_DELTA_TIME_MS, so a click is delivered only after the window in
         * which a second down could cancel it has passed.
         */
        private const val SINGLE_TAP_DELTA_TIME_MS = 300L
        private const val LONG_PRESS_DELTA_TIME_MS = 500L
        // Maximum movement of a touch, before zoom, that still counts as a tap
        private const val TAP_DELTA = 8

        private fun dispatchLongClick(holder: StorefrontItemAtomV2ViewHolder) {
            // This is set before the listeners run, so the following ACTION_UP sees it and
            // dispatches no click.
            holder.longPressed = true
            holder.listeners.forEach { listener -> listener.onItemAtomLongClick(holder) }
        }

        private fun dispatchClick(holder: StorefrontItemAtomV2ViewHolder) {
            // doubleTap stays true until the next ACTION_DOWN, so a click runnable that still runs
            // after a second down is suppressed.
            if (!holder.doubleTap) {
                holder.listeners.forEach { listener ->
                    listener.onItemAtomClick(holder)
                }
            }
        }
    }
}
