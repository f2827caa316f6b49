/*
 * Builds a vertical block of three stacked views: a title, a content area and a clickable trigger
 * text. Tapping the trigger flips the content between shown and gone. Callers set the trigger text
 * and the starting state, and can add an optional icon that an ImageLoader fetches and places left
 * of the title.
 */
package com.fenrolor.sfml.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.widget.LinearLayout
import android.widget.TextView
import com.fenrolor.injectablehelper.HelperManager
import com.fenrolor.sfml.helpers.ImageLoader

/**
 * A title, the content (the last LinearLayout child, which the storefront fills) and a trigger
 * that shows or hides the content.
 */
class CollapsibleLinearLayout(context: Context, title: String?) : LinearLayout(context) {

    private val titleView = TextView(context)
    private val content = LinearLayout(context)
    private val triggerView = TextView(context)

    init {
        orientation = VERTICAL
        content.orientation = VERTICAL
        titleView.text = title
        addView(titleView)
        addView(content)
        // Child order is title, content, trigger, so the trigger sits below the content it
        // toggles.
        addView(triggerView)
        triggerView.setOnClickListener {
            content.visibility = if (content.visibility == VISIBLE) GONE else VISIBLE
        }
    }

    fun setExposeTriggerTitle(title: String?) {
        triggerView.text = title
    }

    /**
     * "collapsed" starts with the content hidden; any other type shows it.
     */
    fun setCollapseType(collapseType: String?) {
        // Called after the user has tapped the trigger, this overrides whatever state the trigger
        // left.
        content.visibility = if (collapseType == COLLAPSE_TYPE_COLLAPSED) GONE else VISIBLE
    }

    /**
     * The icon is loaded from iconUrl, or from icon when there is no url, and shown before the
     * title.
     */
    fun setIcon(icon: String?, iconUrl: String?) {
        // With both arguments null this returns early, and any icon already shown stays.
        val url = iconUrl ?: icon ?: return
        HelperManager.getService(ImageLoader::class.java).loadInto(url, object : ImageLoader.ImageTarget {
            override fun onBitmapLoaded(bitmap: Bitmap?) {
                titleView.setCompoundDrawablesWithIntrinsicBounds(BitmapDrawable(resources, bitmap), null, null, null)
            }

            // On failure the title keeps whatever drawable it already had.
            override fun onBitmapFailed() {
            }
        })
    }

    companion object {
        const val COLLAPSE_TYPE_COLLAPSED = "collapsed"
    }
}
