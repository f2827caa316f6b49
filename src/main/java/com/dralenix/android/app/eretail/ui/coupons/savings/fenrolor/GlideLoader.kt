/*
 * Adapts Glide to the ImageLoader.Loader interface. loadInto wraps the caller's ImageTarget in a
 * Glide SimpleTarget, records the pair in glideImageTargetMap, then starts the load, and the
 * callback reports a bitmap or failure and drops the entry. cancelTarget uses that entry to clear
 * the pending Glide request.
 */
package com.dralenix.android.app.eretail.ui.coupons.savings.fenrolor

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.fenrolor.sfml.helpers.ImageLoader

class GlideLoader(val context: Context) : ImageLoader.Loader {

    /**
     * Lets cancelTarget find the Glide target for a caller's target; success or failure removes
     * the entry.
     */
    internal val glideImageTargetMap = HashMap<ImageLoader.ImageTarget, Target<*>>()

    override fun loadInto(url: String, target: ImageLoader.ImageTarget) {
        val glideImageTarget = object : SimpleTarget<Drawable>() {
            override fun onLoadFailed(errorDrawable: Drawable?) {
                target.onBitmapFailed()
                glideImageTargetMap.remove(target)
            }

            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                val bitmap: Bitmap? = (resource as? GifDrawable)?.firstFrame
                // A BitmapDrawable's own bitmap wins, a GIF yields its first frame, and any other
                // drawable passes null to onBitmapLoaded.
                val finalBitmap = (resource as? BitmapDrawable)?.bitmap ?: bitmap
                target.onBitmapLoaded(finalBitmap)
                glideImageTargetMap.remove(target)
            }
        }

        // Registered before the load starts, so a cancel issued mid-load can find it.
        glideImageTargetMap[target] = glideImageTarget

        Glide.with(context)
                .load(url)
                .into(glideImageTarget)
    }

    override fun cancelTarget(target: ImageLoader.ImageTarget?) {
        val finalTarget: Target<*>
        // A null, finished or never-loaded target returns without clearing anything.
        if (glideImageTargetMap[target] != null) {
            finalTarget = glideImageTargetMap.get(target)!!
        } else {
            return
        }
        Glide.with(context).clear(finalTarget)
    }
}
