/*
 * Test helpers that capture an activity's window as a PNG, count sampled pixel colors and dump a
 * view hierarchy as indented text.
 */
package com.dralenix.android.app.eretail

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import java.io.File

object Screenshots {
    /**
     * Read once, when the object is first used; later changes to screenshotDir have no effect.
     */
    val dir: File = File(System.getProperty("screenshotDir", "target/screenshots")).apply { mkdirs() }

    /** Draws the activity's window into a bitmap (software canvas) and writes it as PNG. */
    fun capture(activity: Activity, name: String): Pair<File, Bitmap> {
        val view = activity.window.decorView
        // The decor view must already be laid out, since a zero width or height makes createBitmap
        // throw.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File(dir, "$name.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file to bitmap
    }

    fun distinctColors(bitmap: Bitmap): Int {
        val seen = HashSet<Int>()
        // Samples every second pixel in each direction, a quarter of them: a 1080x1920 bitmap
        // gives 540 x 960 = 518,400 reads.
        for (y in 0 until bitmap.height step 2) for (x in 0 until bitmap.width step 2) seen += bitmap.getPixel(x, y)
        return seen.size
    }

    fun dumpViewTree(view: View, indent: String = "", out: StringBuilder = StringBuilder()): StringBuilder {
        // runCatching yields null for ids with no resource entry name, so such views print without
        // an id.
        val id = if (view.id != View.NO_ID) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
        val text = (view as? android.widget.TextView)?.text?.let { " text=\"$it\"" } ?: ""
        out.append(indent).append(view.javaClass.name).append(id?.let { " id=$it" } ?: "")
            .append(" ${view.width}x${view.height}").append(text).append('\n')
        if (view is android.view.ViewGroup) for (i in 0 until view.childCount) dumpViewTree(view.getChildAt(i), "$indent  ", out)
        return out
    }
}
