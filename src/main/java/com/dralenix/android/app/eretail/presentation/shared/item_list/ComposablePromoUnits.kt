/*
 * Renders promotional image tiles and swipeable full-width banners for item lists, and reports
 * each one for analytics once it is visible. The wrapper composables build a string key from the
 * module id, a fixed separator and the promo's name or position. They register that key with an
 * ItemImpression watcher that calls onPromoView, then draw the tile through PromoUnit or
 * PromoImage, which size a LoadingImage from the screen width and send taps to onPromoClick or an
 * alternate handler. FullBanner lays its units out in a snapping horizontal row with a position
 * indicator and can advance the row on a timer. Impression keys must equal the keys the
 * surrounding lazy row or grid gives its items, because ItemImpression finds the tile by comparing
 * keys.
 */
package com.dralenix.android.app.eretail.presentation.shared.item_list

import android.content.Context
import android.util.Log
import android.view.accessibility.AccessibilityManager
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.snapping.rememberSnapFlingBehavior
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dralenix.android.app.eretail.model.analytics.ExtraAnalyticsEventData
import com.dralenix.android.app.eretail.model.response.banner.BannerModule
import com.dralenix.android.app.eretail.model.response.itemlist.ItemListModule
import com.dralenix.android.app.eretail.model.response.promo.V3PromoUnits
import com.dralenix.android.app.eretail.presentation.ERetailTheme
import com.dralenix.android.app.eretail.presentation.shared.LoadingImage
import com.dralenix.android.app.eretail.presentation.shared.grid.RowPositionIndicator
import com.dralenix.android.app.eretail.presentation.shared.grid.ignoreHorizontalParentPadding
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.presentation.shared.hasImpressed
import com.dralenix.android.app.eretail.presentation.shared.mutable.ItemListItems
import com.dralenix.android.app.eretail.presentation.shared.persistedLastVisibleIdxLazyRowState
import com.dralenix.android.app.eretail.presentation.shared.visibilityPercent
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModel
import kotlin.math.roundToInt
import kotlinx.coroutines.delay

/**
 * Draws a promo tile that sits inside a lazy list item and reports its impression against the
 * list, and also against the grid when one is given. lazyGridState is nullable so the same wrapper
 * works with or without an outer grid.
 */
@Composable
fun LazyItemScope.PromoUnitWrapper(
    data: ItemListItems,
    promo: V3PromoUnits,
    actions: ComposeActions,
    lazyListState: LazyListState,
    lazyGridState: LazyGridState?,
    list: ItemListModule,
    isSingle: Boolean = true,
    eventData: ExtraAnalyticsEventData,
    altClick: ((V3PromoUnits, ExtraAnalyticsEventData) -> Unit)? = null,
) {
    // With moduleId "M", name "P" and isSingle true, the key is "M", then the separator, then
    // "PSingle". The text before the separator must be the moduleId, because ItemImpression splits
    // on it to find the parent grid cell.
    val key = "${list.moduleId})(*&^%\$#@!" + promo.name + if (isSingle) "Single" else "Double"
    // The callback runs from a LaunchedEffect once the tile counts as seen, so onPromoView fires
    // at that point and not on every recomposition.
    ItemImpression(key = key, lazyListState = lazyListState, lazyGridState = lazyGridState) {
        actions.onPromoView(promo)
    }
    // Drawing is delegated to PromoUnit, so this tile and the grid-only overload look and react to
    // taps the same way.
    PromoUnit(
        data,
        promo,
        actions,
        isSingle,
        eventData,
        altClick,
    )
}

/**
 * Grid-only variant for tiles placed straight in a LazyVerticalGrid-style layout, with no
 * horizontal row in between. Impressions are judged by the grid's own hasImpressed result, and
 * taps always go to onPromoClick because no alternate handler is passed.
 */
@Composable
fun PromoUnitWrapper(
    data: ItemListItems,
    promo: V3PromoUnits,
    actions: ComposeActions,
    lazyGridState: LazyGridState,
    list: ItemListModule,
    isSingle: Boolean = true,
    eventData: ExtraAnalyticsEventData,

    ) {
    // Built the same way as the list variant, so a given promo in a given module gets the same key
    // whichever wrapper draws it.
    val key = "${list.moduleId})(*&^%\$#@!" + promo.name + if (isSingle) "Single" else "Double"
    // The grid overload of ItemImpression matches this key against the keys reported by
    // lazyGridState.hasImpressed(), so the grid item must carry this exact key.
    ItemImpression(key = key, lazyGridState = lazyGridState) {
        actions.onPromoView(promo)
    }
    PromoUnit(
        data,
        promo,
        actions,
        isSingle,
        eventData,
        null,
    )
}


/**
 * Sizes the promo image from the screen width and the item list's height, tags the analytics data
 * with the tile type, and routes taps. It has no impression logic, so callers that need
 * impressions use one of the wrappers.
 */
@Composable
fun PromoUnit(
    data: ItemListItems,
    promo: V3PromoUnits,
    actions: ComposeActions,
    isSingle: Boolean = true,
    eventData: ExtraAnalyticsEventData,
    altClick: ((V3PromoUnits, ExtraAnalyticsEventData) -> Unit)? = null,
) {
    // isSingle tiles subtract 24dp of padding and others 16dp before the width is computed below.
    val padding = if (isSingle) 24.dp else 16.dp
    // On a 400dp-wide screen an isSingle tile is (400 - 24) / 2 = 188dp wide, and any other tile
    // is (400 - 16) / 1 = 384dp.
    val widthDp =
        (LocalConfiguration.current.screenWidthDp.dp - padding) / (if (isSingle) 2 else 1)
    // data.height is converted from pixels to dp with the current density. On a density of 2.0, a
    // height of 300 becomes 150dp.
    val heightDp = with(LocalDensity.current) {
        data.height.toDp()
    }
    // Any null link in displayFormats → mobile → image gives a null imageInfo, which is handed to
    // LoadingImage as it is.
    val imageInfo = promo.displayFormats?.mobile?.image

    // This writes into the caller's eventData object during composition, so the tile type is
    // already set when the click handler below receives that same object.
    eventData.bannerType =
        if (isSingle) BannerModule.BannerType.SingleTile else BannerModule.BannerType.DoubleTile

    // Width and height come first so the clickable area matches the computed tile size.
    val modifier = Modifier
        .height(heightDp)
        .width(widthDp)
        .clickable(onClick = {
            if (altClick != null) altClick(
                promo,
                eventData,
            ) else actions.onPromoClick(
                promo,
                eventData
            )
        })

    // Width and height are passed again alongside the modifier, so LoadingImage gets the target
    // size as values as well as layout constraints.
    LoadingImage(
        modifier,
        imageInfo,
        widthDp,
        heightDp
    )
}

/**
 * Shows a module's promo units as a horizontal pager-like row that snaps to each item, with a
 * position indicator below it. Each unit reports its own impression through PromoImageWrapper
 * using both the row state and the outer grid state. When banner.autoplay is true and touch
 * exploration is off, a coroutine scrolls to the next unit at a fixed interval.
 */
@Composable
fun FullBanner(
    banner: BannerModule,
    viewModel: EcommViewModel,
    actions: ComposeActions,
    lazyGridState: LazyGridState,
) {
    // A null promoUnits array becomes empty. The row then has no items and the autoplay loop skips
    // scrolling.
    val units = banner.promoUnits ?: emptyArray()

    // This index is shared by the indicator and the autoplay step. Nothing in this file writes it,
    // so both depend on the persistence helper below to keep it current.
    val lastVisibleIdx = remember {
        mutableIntStateOf(0)
    }
    // The row state is keyed by banner.moduleId, and lastVisibleIdx is handed to the helper along
    // with the constant 1.
    val listState = viewModel.persistedLastVisibleIdxLazyRowState(
        banner.moduleId,
        lastVisibleIdx,
        1
    )

    Column {
        // Snap flinging makes each swipe settle on a whole unit instead of stopping part-way
        // between two.
        LazyRow(
            Modifier.ignoreHorizontalParentPadding(8.dp),
            listState,
            flingBehavior = rememberSnapFlingBehavior(
                listState
            ),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Each item key joins the moduleId, the separator, the index and the name, in that
            // order. Including the index keeps keys distinct when two units share a name.
            items(
                units.size,
                key = { "${banner.moduleId})(*&^%\$#@!" + it + units[it].name }) {
                // PromoImageWrapper rebuilds this same moduleId + separator + index + name key.
                // Reordering either side would stop the impression lookup from finding the row
                // item.
                PromoImageWrapper(
                    units[it],
                    banner,
                    actions,
                    listState,
                    lazyGridState,
                    it
                )
            }
        }
        // The indicator gets the unit count and the current index, so a change to lastVisibleIdx
        // redraws it.
        RowPositionIndicator(
            units.size,
            lastVisibleIdx.intValue
        )
    }

    // autoplay is a nullable Boolean, and only an explicit true starts rotation. Both null and
    // false leave the row still.
    if (banner.autoplay == true) {
        // This value is never reassigned, so the LaunchedEffect below starts once when it enters
        // composition and is not restarted by this key.
        val startAutoplay by remember { mutableStateOf(false) }
        val context = LocalContext.current
        // The accessibility service is read on every recomposition, so a change in the touch
        // exploration setting takes effect at the next recomposition.
        val a11yService =
            context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        // Auto-rotation is skipped while touch exploration is on
        if (!a11yService.isTouchExplorationEnabled) {
            // The interval is in milliseconds, so rotation happens every five seconds.
            val autoRotateInterval = 5000L
            // The effect is cancelled when this branch leaves composition, which also ends the
            // endless loop inside it.
            LaunchedEffect(startAutoplay) {
                // The first advance waits a full interval, so the row never jumps as soon as it
                // appears.
                delay(autoRotateInterval)
                while (true) {
                    // Rotation is skipped while a scroll is running, so it never fights the user's
                    // drag or a fling. The emptiness check also prevents the modulo below from
                    // dividing by zero.
                    if (!listState.isScrollInProgress && units.isNotEmpty()) {
                        // With 3 units and lastVisibleIdx 2, nextIdx is (2 + 1) % 3 = 0, so
                        // rotation wraps back to the first unit.
                        val nextIdx = (lastVisibleIdx.intValue + 1) % units.size
                        // animateScrollToItem suspends until the animation ends, so the next delay
                        // is counted from when the scroll finishes.
                        listState.animateScrollToItem(nextIdx)
                    }
                    delay(autoRotateInterval)
                }
            }
        }
    }
}

/**
 * Wraps one banner unit inside FullBanner's row. It reports the unit's impression from its
 * combined visibility in the row and the outer grid, builds analytics data holding the unit's
 * position, and adds 8dp of space on each side.
 */
@Composable
fun PromoImageWrapper(
    promo: V3PromoUnits,
    banner: BannerModule,
    actions: ComposeActions,
    lazyListState: LazyListState,
    lazyGridState: LazyGridState,
    index: Int,
) {
    // This must equal FullBanner's row item key for the same unit. ItemImpression looks up the
    // child by this key and finds the parent grid cell from the text before the separator, which
    // is banner.moduleId.
    val key = "${banner.moduleId})(*&^%\$#@!" + index + promo.name
    ItemImpression(key = key, lazyListState = lazyListState, lazyGridState = lazyGridState) {
        actions.onPromoView(promo)
    }
    // The index is passed as the first argument and the banner's own type enum as bannerType. The
    // two middle values are null, and the click handler receives this object.
    val extraAnalyticsEventData = ExtraAnalyticsEventData(
        index,
        null,
        null,
        bannerType = banner.bannerTypeEnum
    )
    // The spacers add 8dp before and after each image, on top of the row's 8dp spacedBy gap
    // between items.
    Row {
        Spacer(modifier = Modifier.width(8.dp))
        PromoImage(promo, banner, actions, extraAnalyticsEventData)
        Spacer(modifier = Modifier.width(8.dp))
    }
}

/**
 * Grid-only variant for a banner unit placed straight in a grid. It relies on the grid's
 * hasImpressed result and adds no spacers around the image.
 */
@Composable
fun PromoImageWrapper(
    promo: V3PromoUnits,
    banner: BannerModule,
    actions: ComposeActions,
    lazyGridState: LazyGridState,
    index: Int,
) {
    // The order here is moduleId, separator, name, index. The grid item that shows this unit must
    // use the same order for the impression to match.
    val key = "${banner.moduleId})(*&^%\$#@!" + promo.name + index
    ItemImpression(key = key, lazyGridState = lazyGridState) {
        actions.onPromoView(promo)
    }
    val extraAnalyticsEventData = ExtraAnalyticsEventData(
        index,
        null,
        null,
        bannerType = banner.bannerTypeEnum
    )
    // No Row or spacers here, so the image fills the computed width on its own.
    PromoImage(promo, banner, actions, extraAnalyticsEventData)
}

/**
 * Draws one banner image at a width of the screen minus 16dp and a height set by a fixed ratio,
 * and sends taps with the given analytics data to onPromoClick.
 */
@Composable
fun PromoImage(
    promo: V3PromoUnits,
    banner: BannerModule,
    actions: ComposeActions,
    data: ExtraAnalyticsEventData,
) {
    // screenWidthDp is an Int, so the subtraction stays in whole dp. A 400dp screen gives 384.
    val screenWidth = LocalConfiguration.current.screenWidthDp - 16
    // The thin ratio is exactly half the regular one, so a thin banner is half the height of a
    // regular banner at the same width.
    val aspectRatio = if (banner.isThin()) 0.29362416107 else 0.58724832214
    // At 384dp the regular ratio gives 225.50… which rounds to 226, and the thin ratio gives
    // 112.75… which rounds to 113.
    val heightInt = (screenWidth * aspectRatio).roundToInt()
    val widthDp = screenWidth.dp
    val heightDp = heightInt.dp
    val modifier = Modifier
        .height(heightDp)
        .width(widthDp)
        .clickable(onClick = { actions.onPromoClick(promo, data) })

    // As in PromoUnit, the mobile image may be null through the safe-call chain and is passed on
    // unchanged.
    LoadingImage(
        modifier,
        promo.displayFormats?.mobile?.image,
        widthDp,
        heightDp,
    )
}

/**
 * Grid overload: calls onItemViewed once the key appears among the grid's impressed items. The
 * visibility rule itself lives in hasImpressed.
 */
@Composable
fun ItemImpression(
    key: Any,
    lazyGridState: LazyGridState,
    onItemViewed: () -> Unit,
) {
    // Reports the item once the grid counts it as impressed
    val hasImpressed by remember {
        // derivedStateOf recomputes only when the grid state it reads changes, and causes
        // recomposition only when the Boolean flips. Because remember has no keys, the key and
        // grid state from the first composition are the ones used.
        derivedStateOf {
            lazyGridState.hasImpressed().any {
                it.key == key
            }
        }
    }
    // The effect exists only while hasImpressed is true. If the item stops counting as impressed
    // and counts again later, the effect enters composition again and reports again.
    if (hasImpressed) {
        // The Unit key keeps the callback from repeating on later recompositions while the item
        // stays impressed.
        LaunchedEffect(Unit) {
            Log.d("onitemViewed", key.toString())
            onItemViewed()
        }
    }
}

/**
 * List overload: with no grid, it uses the list's own hasImpressed result. With a grid, it
 * multiplies the row item's visibility by the visibility of the grid cell holding the row. Like
 * the grid overload, it reports once per entry into the impressed state.
 */
@Composable
fun ItemImpression(
    key: Any,
    lazyListState: LazyListState,
    lazyGridState: LazyGridState?,
    onItemViewed: () -> Unit,
) {
    // Inside a grid cell, the row item counts once its combined visibility with the parent cell exceeds 90%
    val hasImpressed by remember {
        // remember has no keys here either, so the key, list state and grid state captured in the
        // first composition stay in use for this slot.
        derivedStateOf {
            // layoutInfo is read up front, so this derived state also recomputes when the row
            // scrolls, even in the branch that does not use the visible items.
            val layoutInfo = lazyListState.layoutInfo
            val visibleItemInfo = layoutInfo.visibleItemsInfo
            // Without an outer grid, only the row's own impression rule decides.
            if (lazyGridState == null) {
                lazyListState.hasImpressed().any {
                    it.key == key
                }
            } else {
                // split always returns at least one element, so firstOrNull yields the text before
                // the first separator, or the whole key if there is none. For a key made of "M",
                // the separator and "0Promo", the parent key is "M".
                val parentKey = key.toString().split(")(*&^%\$#@!").firstOrNull()
                // The child must be among the row's visible items. If it is not, its visibility
                // counts as 0 and the product below is 0.
                val child =
                    visibleItemInfo.firstOrNull { it.key == key }
                // A row item that is not currently laid out gives a visibility of 0.
                val childVisiblePercent =
                    child?.let { lazyListState.visibilityPercent(it) } ?: 0f

                // The grid cell is found by parentKey, so the grid must key the cell by the bare
                // moduleId. A missing cell also gives 0.
                val parentVisiblePercent = lazyGridState.layoutInfo.visibleItemsInfo
                    .firstOrNull { it.key == parentKey }
                    ?.let { lazyGridState.visibilityPercent(it) } ?: 0f

                // Dividing the product by 100 keeps the result on the same percent scale. A child
                // at 95 in a parent at 100 gives 95, and a child at 95 in a parent at 94 gives
                // 89.3.
                val percentVisible = (childVisiblePercent * parentVisiblePercent) / 100

                // The comparison is strict, so exactly 90 does not count. In the examples above,
                // 95 reports and 89.3 does not.
                percentVisible > 90f
            }
        }
    }
    // Same rule as the grid overload: the effect is added only while the condition holds, and
    // removing it lets a later return above the threshold report again.
    if (hasImpressed) {
        LaunchedEffect(Unit) {
            Log.d("onitemViewed", key.toString())
            onItemViewed()
        }
    }
}

/**
 * Sample JSON array of four banner modules, one for each of the regular and thin full-banner and
 * multi-banner types. Each module has a moduleId and promo units with mobile and desktop images, a
 * name and encoded click and impression events. One thin unit has no destinationUrl, and three
 * modules share a moduleId.
 */
val homeResponse = """[
               {
                  "bannerType":"FULL_BANNER_REGULAR",
                  "promoUnits":[
                     {
                        "destinationUrl":"/pages/jam-packed-breakfast-deals/3k3zlesh6wvWd4fbpaSfAp",
                        "displayFormats":{
                           "mobile":{
                              "image":{
                                 "altText":"Jam-Packed Breakfast Deals",
                                 "url":"https://images.example/promo/tile-jam-packed.png"
                              }
                           },
                           "desktop":{
                              "image":{
                                 "altText":"Jam-Packed Breakfast Deals",
                                 "url":"https://images.example/promo/tile-jam-packed.png"
                              }
                           }
                        },
                        "name":"Jam-Packed Breakfast Deals",
                        "userEvents":{
                           "click":"eyJpZCI6IjBPTldjMGMzQW9NVDlkVUtTeG9qd0UiLCJwYWdlIjp7ImlkIjpudWxsLCJ0eXBlIjoiSG9tZSJ9LCJhY3Rpb24iOiJjbGljayIsInNvdXJjZSI6eyJwbGFjZW1lbnRJZCI6bnVsbCwiaWQiOiIzODUiLCJ0eXBlIjoicHJvbW9Vbml0IiwibmFtZSI6IkphbS1QYWNrZWQgQnJlYWtmYXN0IERlYWxzIn0sInByb3ZpZGVyIjoiaW5tYXIifQ==",
                           "impression":"eyJpZCI6IjUzc3A4SXc2b0lFWWNMY3JicTA2d0giLCJwYWdlIjp7ImlkIjpudWxsLCJ0eXBlIjoiSG9tZSJ9LCJhY3Rpb24iOiJpbXByZXNzaW9uIiwic291cmNlIjp7InBsYWNlbWVudElkIjpudWxsLCJpZCI6IjM4NSIsInR5cGUiOiJwcm9tb1VuaXQiLCJuYW1lIjoiSmFtLVBhY2tlZCBCcmVha2Zhc3QgRGVhbHMifSwicHJvdmlkZXIiOiJpbm1hciJ9"
                        }
                     },
                     {
                        "destinationUrl":"/pages/ready-for-chip-off/34nkMHorbWwcPwbBuz2X0b",
                        "displayFormats":{
                           "mobile":{
                              "image":{
                                 "altText":"Ready for the Chip Off",
                                 "url":"https://images.example/promo/tile-chip-off.png"
                              }
                           },
                           "desktop":{
                              "image":{
                                 "altText":"Ready for the Chip Off",
                                 "url":"https://images.example/promo/tile-chip-off.png"
                              }
                           }
                        },
                        "name":"Ready for the Chip Off",
                        "userEvents":{
                           "click":"eyJpZCI6IjN5cHMwR0ttWmxLblk0bzBSSjI1VkwiLCJwYWdlIjp7ImlkIjpudWxsLCJ0eXBlIjoiSG9tZSJ9LCJhY3Rpb24iOiJjbGljayIsInNvdXJjZSI6eyJwbGFjZW1lbnRJZCI6bnVsbCwiaWQiOiIzODMiLCJ0eXBlIjoicHJvbW9Vbml0IiwibmFtZSI6IlJlYWR5IGZvciB0aGUgQ2hpcCBPZmYifSwicHJvdmlkZXIiOiJpbm1hciJ9",
                           "impression":"eyJpZCI6IjUyeXB2M05ESlpBV0huMjVwZ29sMU8iLCJwYWdlIjp7ImlkIjpudWxsLCJ0eXBlIjoiSG9tZSJ9LCJhY3Rpb24iOiJpbXByZXNzaW9uIiwic291cmNlIjp7InBsYWNlbWVudElkIjpudWxsLCJpZCI6IjM4MyIsInR5cGUiOiJwcm9tb1VuaXQiLCJuYW1lIjoiUmVhZHkgZm9yIHRoZSBDaGlwIE9mZiJ9LCJwcm92aWRlciI6ImlubWFyIn0="
                        }
                     },
                     {
                        "destinationUrl":"/pages/no-one-chick-nics-like-we-do/4adEnAgidRjhjpAmrcsZ09",
                        "displayFormats":{
                           "mobile":{
                              "image":{
                                 "altText":"No One Chick-NICS Like We Do",
                                 "url":"https://images.example/promo/tile-chick-nics.png"
                              }
                           },
                           "desktop":{
                              "image":{
                                 "altText":"No One Chick-NICS Like We Do",
                                 "url":"https://images.example/promo/tile-chick-nics.png"
                              }
                           }
                        },
                        "name":"No One Chick-NICS Like We Do",
                        "userEvents":{
                           "click":"eyJpZCI6IjF6dHVkUm5tS01NUXQ5SVdiVnJkZk0iLCJwYWdlIjp7ImlkIjpudWxsLCJ0eXBlIjoiSG9tZSJ9LCJhY3Rpb24iOiJjbGljayIsInNvdXJjZSI6eyJwbGFjZW1lbnRJZCI6bnVsbCwiaWQiOiIzODQiLCJ0eXBlIjoicHJvbW9Vbml0IiwibmFtZSI6Ik5vIE9uZSBDaGljay1OSUNTIExpa2UgV2UgRG8ifSwicHJvdmlkZXIiOiJpbm1hciJ9",
                           "impression":"eyJpZCI6IjExUkR4SXJGVmZkSkZnMDFXQXdNTlEiLCJwYWdlIjp7ImlkIjpudWxsLCJ0eXBlIjoiSG9tZSJ9LCJhY3Rpb24iOiJpbXByZXNzaW9uIiwic291cmNlIjp7InBsYWNlbWVudElkIjpudWxsLCJpZCI6IjM4NCIsInR5cGUiOiJwcm9tb1VuaXQiLCJuYW1lIjoiTm8gT25lIENoaWNrLU5JQ1MgTGlrZSBXZSBEbyJ9LCJwcm92aWRlciI6ImlubWFyIn0="
                        }
                     }
                  ],
                  "moduleId":"1nGFTVzeDhqq7yuljMKO1y"
               },
               {
                  "bannerType":"FULL_BANNER_THIN",
                  "promoUnits":[
                     {
                        "destinationUrl":"/pages/mondelez-coke-free-delivery/7xuWd1ONnlzVUS7jLU4Yf9",
                        "displayFormats":{
                           "mobile":{
                              "image":{
                                 "altText":"March Madness Free Delivery",
                                 "url":"https://images.example/promo/hero-free-delivery-mobile.png"
                              }
                           },
                           "desktop":{
                              "image":{
                                 "altText":"March Madness Free Delivery",
                                 "url":"https://images.example/promo/hero-free-delivery-desktop.png"
                              }
                           }
                        },
                        "name":"March Madness",
                        "userEvents":{
                           "click":"eyJpZCI6IjRjcWtUTW9MaTk4NzI5Q3kzQ0o5c3QiLCJwYWdlIjp7ImlkIjpudWxsLCJ0eXBlIjoiSG9tZSJ9LCJhY3Rpb24iOiJjbGljayIsInNvdXJjZSI6eyJwbGFjZW1lbnRJZCI6bnVsbCwiaWQiOiIzODkiLCJ0eXBlIjoicHJvbW9Vbml0IiwibmFtZSI6Ik1hcmNoIE1hZG5lc3MifSwicHJvdmlkZXIiOiJpbm1hciJ9",
                           "impression":"eyJpZCI6IjRGTDNtS2FwMnAwWHVXOUVER1VSU1ciLCJwYWdlIjp7ImlkIjpudWxsLCJ0eXBlIjoiSG9tZSJ9LCJhY3Rpb24iOiJpbXByZXNzaW9uIiwic291cmNlIjp7InBsYWNlbWVudElkIjpudWxsLCJpZCI6IjM4OSIsInR5cGUiOiJwcm9tb1VuaXQiLCJuYW1lIjoiTWFyY2ggTWFkbmVzcyJ9LCJwcm92aWRlciI6ImlubWFyIn0="
                        }
                     },
                     {
                        "displayFormats":{
                           "mobile":{
                              "image":{
                                 "altText":"Savings as easy as 1,2,3",
                                 "url":"https://images.example/promo/sale-teaser-mobile.png"
                              }
                           },
                           "desktop":{
                              "image":{
                                 "altText":"Savings as easy as 1,2,3",
                                 "url":"https://images.example/promo/sale-teaser-desktop.png"
                              }
                           }
                        },
                        "name":"Savings as easy as 1,2,3",
                        "userEvents":{
                           "click":"eyJpZCI6IjNyekRqbVBBR1RuR1ZsTXpWcExVM3QiLCJwYWdlIjp7ImlkIjpudWxsLCJ0eXBlIjoiSG9tZSJ9LCJhY3Rpb24iOiJjbGljayIsInNvdXJjZSI6eyJwbGFjZW1lbnRJZCI6bnVsbCwiaWQiOiIzODEiLCJ0eXBlIjoicHJvbW9Vbml0IiwibmFtZSI6IlNhdmluZ3MgYXMgZWFzeSBhcyAxLDIsMyJ9LCJwcm92aWRlciI6ImlubWFyIn0=",
                           "impression":"eyJpZCI6IjFJVWNOa0tHM0lKSmVvYzV2dW1EcWEiLCJwYWdlIjp7ImlkIjpudWxsLCJ0eXBlIjoiSG9tZSJ9LCJhY3Rpb24iOiJpbXByZXNzaW9uIiwic291cmNlIjp7InBsYWNlbWVudElkIjpudWxsLCJpZCI6IjM4MSIsInR5cGUiOiJwcm9tb1VuaXQiLCJuYW1lIjoiU2F2aW5ncyBhcyBlYXN5IGFzIDEsMiwzIn0sInByb3ZpZGVyIjoiaW5tYXIifQ=="
                        }
                     }
                  ],
                  "moduleId":"56ngz6qUQJZdiuZYf0rjMP"
               },
               {
                  "bannerType":"MULTI_BANNER_THIN",
                  "promoUnits":[
                     {
                        "destinationUrl":"/pages/jam-packed-breakfast-deals/3k3zlesh6wvWd4fbpaSfAp",
                        "displayFormats":{
                           "mobile":{
                              "image":{
                                 "altText":"Jam-Packed Breakfast Deals",
                                 "url":"https://images.example/promo/tile-jam-packed.png"
                              }
                           },
                           "desktop":{
                              "image":{
                                 "altText":"Jam-Packed Breakfast Deals",
                                 "url":"https://images.example/promo/tile-jam-packed.png"
                              }
                           }
                        },
                        "name":"Jam-Packed Breakfast Deals",
                        "userEvents":{
                           "click":"eyJpZCI6IjBPTldjMGMzQW9NVDlkVUtTeG9qd0UiLCJwYWdlIjp7ImlkIjpudWxsLCJ0eXBlIjoiSG9tZSJ9LCJhY3Rpb24iOiJjbGljayIsInNvdXJjZSI6eyJwbGFjZW1lbnRJZCI6bnVsbCwiaWQiOiIzODUiLCJ0eXBlIjoicHJvbW9Vbml0IiwibmFtZSI6IkphbS1QYWNrZWQgQnJlYWtmYXN0IERlYWxzIn0sInByb3ZpZGVyIjoiaW5tYXIifQ==",
                           "impression":"eyJpZCI6IjUzc3A4SXc2b0lFWWNMY3JicTA2d0giLCJwYWdlIjp7ImlkIjpudWxsLCJ0eXBlIjoiSG9tZSJ9LCJhY3Rpb24iOiJpbXByZXNzaW9uIiwic291cmNlIjp7InBsYWNlbWVudElkIjpudWxsLCJpZCI6IjM4NSIsInR5cGUiOiJwcm9tb1VuaXQiLCJuYW1lIjoiSmFtLVBhY2tlZCBCcmVha2Zhc3QgRGVhbHMifSwicHJvdmlkZXIiOiJpbm1hciJ9"
                        }
                     },
                     {
                        "destinationUrl":"/pages/ready-for-chip-off/34nkMHorbWwcPwbBuz2X0b",
                        "displayFormats":{
                           "mobile":{
                              "image":{
                                 "altText":"Ready for the Chip Off",
                                 "url":"https://images.example/promo/tile-chip-off.png"
                              }
                           },
                           "desktop":{
                              "image":{
                                 "altText":"Ready for the Chip Off",
                                 "url":"https://images.example/promo/tile-chip-off.png"
                              }
                           }
                        },
                        "name":"Ready for the Chip Off",
                        "userEvents":{
                           "click":"eyJpZCI6IjN5cHMwR0ttWmxLblk0bzBSSjI1VkwiLCJwYWdlIjp7ImlkIjpudWxsLCJ0eXBlIjoiSG9tZSJ9LCJhY3Rpb24iOiJjbGljayIsInNvdXJjZSI6eyJwbGFjZW1lbnRJZCI6bnVsbCwiaWQiOiIzODMiLCJ0eXBlIjoicHJvbW9Vbml0IiwibmFtZSI6IlJlYWR5IGZvciB0aGUgQ2hpcCBPZmYifSwicHJvdmlkZXIiOiJpbm1hciJ9",
                           "impression":"eyJpZCI6IjUyeXB2M05ESlpBV0huMjVwZ29sMU8iLCJwYWdlIjp7ImlkIjpudWxsLCJ0eXBlIjoiSG9tZSJ9LCJhY3Rpb24iOiJpbXByZXNzaW9uIiwic291cmNlIjp7InBsYWNlbWVudElkIjpudWxsLCJpZCI6IjM4MyIsInR5cGUiOiJwcm9tb1VuaXQiLCJuYW1lIjoiUmVhZHkgZm9yIHRoZSBDaGlwIE9mZiJ9LCJwcm92aWRlciI6ImlubWFyIn0="
                        }
                     },
                     {
                        "destinationUrl":"/pages/no-one-chick-nics-like-we-do/4adEnAgidRjhjpAmrcsZ09",
                        "displayFormats":{
                           "mobile":{
                              "image":{
                                 "altText":"No One Chick-NICS Like We Do",
                                 "url":"https://images.example/promo/tile-chick-nics.png"
                              }
                           },
                           "desktop":{
                              "image":{
                                 "altText":"No One Chick-NICS Like We Do",
                                 "url":"https://images.example/promo/tile-chick-nics.png"
                              }
                           }
                        },
                        "name":"No One Chick-NICS Like We Do",
                        "userEvents":{
                           "click":"eyJpZCI6IjF6dHVkUm5tS01NUXQ5SVdiVnJkZk0iLCJwYWdlIjp7ImlkIjpudWxsLCJ0eXBlIjoiSG9tZSJ9LCJhY3Rpb24iOiJjbGljayIsInNvdXJjZSI6eyJwbGFjZW1lbnRJZCI6bnVsbCwiaWQiOiIzODQiLCJ0eXBlIjoicHJvbW9Vbml0IiwibmFtZSI6Ik5vIE9uZSBDaGljay1OSUNTIExpa2UgV2UgRG8ifSwicHJvdmlkZXIiOiJpbm1hciJ9",
                           "impression":"eyJpZCI6IjExUkR4SXJGVmZkSkZnMDFXQXdNTlEiLCJwYWdlIjp7ImlkIjpudWxsLCJ0eXBlIjoiSG9tZSJ9LCJhY3Rpb24iOiJpbXByZXNzaW9uIiwic291cmNlIjp7InBsYWNlbWVudElkIjpudWxsLCJpZCI6IjM4NCIsInR5cGUiOiJwcm9tb1VuaXQiLCJuYW1lIjoiTm8gT25lIENoaWNrLU5JQ1MgTGlrZSBXZSBEbyJ9LCJwcm92aWRlciI6ImlubWFyIn0="
                        }
                     }
                  ],
                  "moduleId":"1nGFTVzeDhqq7yuljMKO1y"
               },
               {
                  "bannerType":"MULTI_BANNER_REGULAR",
                  "promoUnits":[
                     {
                        "destinationUrl":"/pages/jam-packed-breakfast-deals/3k3zlesh6wvWd4fbpaSfAp",
                        "displayFormats":{
                           "mobile":{
                              "image":{
                                 "altText":"Jam-Packed Breakfast Deals",
                                 "url":"https://images.example/promo/tile-jam-packed.png"
                              }
                           },
                           "desktop":{
                              "image":{
                                 "altText":"Jam-Packed Breakfast Deals",
                                 "url":"https://images.example/promo/tile-jam-packed.png"
                              }
                           }
                        },
                        "name":"Jam-Packed Breakfast Deals",
                        "userEvents":{
                           "click":"eyJpZCI6IjBPTldjMGMzQW9NVDlkVUtTeG9qd0UiLCJwYWdlIjp7ImlkIjpudWxsLCJ0eXBlIjoiSG9tZSJ9LCJhY3Rpb24iOiJjbGljayIsInNvdXJjZSI6eyJwbGFjZW1lbnRJZCI6bnVsbCwiaWQiOiIzODUiLCJ0eXBlIjoicHJvbW9Vbml0IiwibmFtZSI6IkphbS1QYWNrZWQgQnJlYWtmYXN0IERlYWxzIn0sInByb3ZpZGVyIjoiaW5tYXIifQ==",
                           "impression":"eyJpZCI6IjUzc3A4SXc2b0lFWWNMY3JicTA2d0giLCJwYWdlIjp7ImlkIjpudWxsLCJ0eXBlIjoiSG9tZSJ9LCJhY3Rpb24iOiJpbXByZXNzaW9uIiwic291cmNlIjp7InBsYWNlbWVudElkIjpudWxsLCJpZCI6IjM4NSIsInR5cGUiOiJwcm9tb1VuaXQiLCJuYW1lIjoiSmFtLVBhY2tlZCBCcmVha2Zhc3QgRGVhbHMifSwicHJvdmlkZXIiOiJpbm1hciJ9"
                        }
                     },
                     {
                        "destinationUrl":"/pages/ready-for-chip-off/34nkMHorbWwcPwbBuz2X0b",
                        "displayFormats":{
                           "mobile":{
                              "image":{
                                 "altText":"Ready for the Chip Off",
                                 "url":"https://images.example/promo/tile-chip-off.png"
                              }
                           },
                           "desktop":{
                              "image":{
                                 "altText":"Ready for the Chip Off",
                                 "url":"https://images.example/promo/tile-chip-off.png"
                              }
                           }
                        },
                        "name":"Ready for the Chip Off",
                        "userEvents":{
                           "click":"eyJpZCI6IjN5cHMwR0ttWmxLblk0bzBSSjI1VkwiLCJwYWdlIjp7ImlkIjpudWxsLCJ0eXBlIjoiSG9tZSJ9LCJhY3Rpb24iOiJjbGljayIsInNvdXJjZSI6eyJwbGFjZW1lbnRJZCI6bnVsbCwiaWQiOiIzODMiLCJ0eXBlIjoicHJvbW9Vbml0IiwibmFtZSI6IlJlYWR5IGZvciB0aGUgQ2hpcCBPZmYifSwicHJvdmlkZXIiOiJpbm1hciJ9",
                           "impression":"eyJpZCI6IjUyeXB2M05ESlpBV0huMjVwZ29sMU8iLCJwYWdlIjp7ImlkIjpudWxsLCJ0eXBlIjoiSG9tZSJ9LCJhY3Rpb24iOiJpbXByZXNzaW9uIiwic291cmNlIjp7InBsYWNlbWVudElkIjpudWxsLCJpZCI6IjM4MyIsInR5cGUiOiJwcm9tb1VuaXQiLCJuYW1lIjoiUmVhZHkgZm9yIHRoZSBDaGlwIE9mZiJ9LCJwcm92aWRlciI6ImlubWFyIn0="
                        }
                     },
                     {
                        "destinationUrl":"/pages/no-one-chick-nics-like-we-do/4adEnAgidRjhjpAmrcsZ09",
                        "displayFormats":{
                           "mobile":{
                              "image":{
                                 "altText":"No One Chick-NICS Like We Do",
                                 "url":"https://images.example/promo/tile-chick-nics.png"
                              }
                           },
                           "desktop":{
                              "image":{
                                 "altText":"No One Chick-NICS Like We Do",
                                 "url":"https://images.example/promo/tile-chick-nics.png"
                              }
                           }
                        },
                        "name":"No One Chick-NICS Like We Do",
                        "userEvents":{
                           "click":"eyJpZCI6IjF6dHVkUm5tS01NUXQ5SVdiVnJkZk0iLCJwYWdlIjp7ImlkIjpudWxsLCJ0eXBlIjoiSG9tZSJ9LCJhY3Rpb24iOiJjbGljayIsInNvdXJjZSI6eyJwbGFjZW1lbnRJZCI6bnVsbCwiaWQiOiIzODQiLCJ0eXBlIjoicHJvbW9Vbml0IiwibmFtZSI6Ik5vIE9uZSBDaGljay1OSUNTIExpa2UgV2UgRG8ifSwicHJvdmlkZXIiOiJpbm1hciJ9",
                           "impression":"eyJpZCI6IjExUkR4SXJGVmZkSkZnMDFXQXdNTlEiLCJwYWdlIjp7ImlkIjpudWxsLCJ0eXBlIjoiSG9tZSJ9LCJhY3Rpb24iOiJpbXByZXNzaW9uIiwic291cmNlIjp7InBsYWNlbWVudElkIjpudWxsLCJpZCI6IjM4NCIsInR5cGUiOiJwcm9tb1VuaXQiLCJuYW1lIjoiTm8gT25lIENoaWNrLU5JQ1MgTGlrZSBXZSBEbyJ9LCJwcm92aWRlciI6ImlubWFyIn0="
                        }
                     }
                  ],
                  "moduleId":"1nGFTVzeDhqq7yuljMKO1y"
               }
            ]"""

/**
 * Preview entry point that shows the sample data inside the app theme with the system UI drawn.
 */
@Preview(showSystemUi = true)
@Composable
fun BannersPreview() {
    // The anonymous TypeToken subclass keeps the Array<BannerModule> type at runtime, so Gson can
    // build the array's elements as BannerModule.
    val fromJson =
        Gson().fromJson<Array<BannerModule>>(
            homeResponse,
            object : TypeToken<Array<BannerModule>>() {

            }.type
        )
    ERetailTheme {
    }
}
