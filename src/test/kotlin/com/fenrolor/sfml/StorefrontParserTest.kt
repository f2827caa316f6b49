/*
 * Parses an inline storefront document with SFMLHelper.parseStorefront under Robolectric and
 * checks the tree it yields: the version, a body holding only a linear layout, an image whose one
 * flyer source takes its size from its rect and sorts its two areas, and a text element after it.
 */
package com.fenrolor.sfml

import com.fenrolor.sfml.helpers.SFMLHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The weekly-ad flyer's storefront document as the flyer library reads it (J57). */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class StorefrontParserTest {
    /**
     * The milk area is listed first and covers more of the page than the apples area, so the
     * expected order can come only from sortedAreas, not from document order.
     */
    private val doc = """<?xml version="1.0" encoding="utf-8"?>
        <storefront version="2"><head><styles><style id="price" font-size="18" font-color="#C62828"/></styles></head>
        <body><linear-layout orientation="vertical"><image>
          <flyer-source url="http://127.0.0.1/page1.png" rect="0 0 1000 1400">
            <area href="flyer://item/102" rect="520 60 960 640" label="Whole milk" source="flyer" source-id="102"/>
            <area href="flyer://item/101" rect="40 60 300 400" label="Gala apples" source="flyer" source-id="101"/>
          </flyer-source></image>
          <text value="This week's deals" max-lines="2"/>
        </linear-layout></body></storefront>"""

    @Test
    fun readsLayoutImageAreasAndStyles() {
        val store = SFMLHelper().parseStorefront(doc.byteInputStream())
        assertEquals(2, store.version)
        val layout = store.body.elements.single() as SFLinearLayout
        val flyer = (layout.elements[0] as SFImage).sources.single() as SFFlyerSource
        assertEquals(1000f, flyer.width)
        assertEquals(1400f, flyer.height)
        // smallest area first, so a small area over a larger one is hit first
        val areas = flyer.sortedAreas
        assertEquals(listOf("Gala apples", "Whole milk"), areas.map { it.label })
        // 40 is the first number of the apples rect, showing that the rect reaches rectF after
        // sorting.
        assertEquals(40f, areas[0].rectF.left)
        assertTrue(layout.elements[1] is SFTextV2)
    }
}
