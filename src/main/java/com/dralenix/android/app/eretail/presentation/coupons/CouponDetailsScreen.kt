/*
 * Builds the coupon detail page in Compose: a toolbar, a loading and message wrapper, the coupon
 * header inside a shared list module, and a full-screen image zoom overlay. CouponDetailsScreen
 * reads the view model's coupon details and state, then stacks CouponDetailsContent and ZoomImage
 * in one Box. They are linked by a single remembered MutableState flag: a tap on the coupon image
 * sets it true, and a tap on the overlay sets it false. The see-more toggle, tab choice and coupon
 * clipping all hand control back to the view model, and the page recomposes from its state values.
 */
package com.dralenix.android.app.eretail.presentation.coupons

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.model.analytics.ExtraAnalyticsEventData
import com.dralenix.android.app.eretail.model.response.coupon.CouponDetails
import com.dralenix.android.app.eretail.presentation.ERetailTheme
import com.dralenix.android.app.eretail.presentation.primaryMediumText
import com.dralenix.android.app.eretail.presentation.semiBoldText
import com.dralenix.android.app.eretail.presentation.shared.Divider
import com.dralenix.android.app.eretail.presentation.shared.ERetailToolbar
import com.dralenix.android.app.eretail.presentation.shared.PlaceholderImage
import com.dralenix.android.app.eretail.presentation.shared.grid.ComposeEcommModule
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.presentation.shared.helper.nullableStringResource
import com.dralenix.android.app.eretail.presentation.shared.helper.productCouponModule
import com.dralenix.android.app.eretail.presentation.shared.loading.LoadingAndMessageWrapper
import com.dralenix.android.app.eretail.presentation.shared.ui.ClipCouponButton
import com.dralenix.android.app.eretail.presentation.shared.ui.InfiniteLoadingIndicator
import com.dralenix.android.app.eretail.presentation.shared.ui.ToggleHeaders
import com.dralenix.android.app.eretail.theme.Colors
import com.dralenix.android.app.eretail.ui.view_model.ViewModelDependencies
import com.dralenix.android.app.eretail.utils.getMonthDay
import com.dralenix.android.app.eretail.utils.isCouponExpiryOverAYearAway
import com.dralenix.android.app.eretail.utils.parseDateStringAsDate
import kotlin.math.roundToInt
import org.koin.androidx.compose.koinViewModel

/**
 * Top-level screen: the toolbar sits outside the loading wrapper, so it stays visible while the
 * content is loading or showing a message.
 */
@Composable
fun CouponDetailsScreen(actions: ComposeActions, viewModel: CouponDetailsViewModel = koinViewModel()) {
    Column(Modifier.fillMaxSize()) {
        val details = viewModel.couponDetails.value

        // Before the details arrive this evaluates to false, so the toolbar shows the plain coupon
        // title and switches to the offers title only once a complex promotion has loaded.
        val isComplexOffer = details?.productCouponModules?.isComplexPromotion() ?: false
        ERetailToolbar(
            stringResource(if (isComplexOffer) R.string.coupon_details_toolbar_title_offers else R.string.coupon_details_toolbar_title),
            onPop = { actions.navigateUp() }
        )

        val state = viewModel.state.value
        LoadingAndMessageWrapper(state, actions) {
            Column {
                // The zoom flag is remembered here and passed down to the content, so the image
                // click inside the content and the overlay's dismiss callback change the same
                // state.
                val zoomImageShow = remember { mutableStateOf(false) }

                // weight(1f) gives the Box all the height left over, which keeps the
                // infinite-scroll indicator pinned below the content.
                Box(Modifier.weight(1f)) {
                    // Nothing is drawn inside the Box until the view model holds coupon details.
                    viewModel.couponDetails.value?.let { details ->
                        CouponDetailsContent(actions, details, zoomImageShow, viewModel)

                        val show = zoomImageShow.value
                        // ZoomImage is placed after the content in the same Box, so when it is
                        // shown it is drawn on top and covers the page.
                        ZoomImage(show, details.productCouponModules.image?.url) { zoomImageShow.value = false }
                    }
                }

                InfiniteLoadingIndicator(viewModel.isInfiniteScrollerLoading.value)
            }
        }
    }
}


@Composable
fun ZoomImage(show: Boolean, url: String?, clickOff: () -> Unit) {
    // Drawing nothing when hidden or when there is no image URL also drops the remembered scale
    // and offsets, so each new opening starts at scale 1 with no offset.
    if (!show || url == null) return

    // The raw scale keeps multiplying with every pinch and is never clamped itself; only the
    // displayed zoom is limited further down.
    var scale by remember { mutableStateOf(1f) }
    var offsetX by remember { mutableStateOf(0f) }
    var offsetY by remember { mutableStateOf(0f) }

    // Screen width and height.
    val configuration = LocalConfiguration.current
    val screenWidth = configuration.screenWidthDp.dp
    val screenHeight = configuration.screenHeightDp.dp


    Box(
        Modifier
            .clip(RectangleShape)
            .fillMaxSize()
            .background(Color.Gray.copy(alpha = 0.7f))
            .clickable {
                // A tap anywhere on the dimmed overlay calls clickOff, which the screen uses to
                // clear the zoom flag.
                clickOff()
            }
            .pointerInput(Unit) {
                // pinch to zoom and drag to move the image
                detectTransformGestures { _, pan, zoom, _ ->
                    scale *= zoom
                    // The pan is multiplied by the current scale, so drags move farther when
                    // zoomed in: at scale 2, a 10px drag adds 20px. Each offset is kept within
                    // plus or minus one screen width or height in pixels.
                    offsetX = (offsetX + pan.x * scale).coerceIn(-screenWidth.toPx(), screenWidth.toPx())
                    offsetY = (offsetY + pan.y * scale).coerceIn(-screenHeight.toPx(), screenHeight.toPx())
                }
            },
        contentAlignment = Alignment.TopStart
    ) {
        // The image is a square whose side is the smaller screen dimension minus 30dp, so on a
        // 360x640dp screen it is 330dp.
        val maxWidth = minOf(screenWidth, screenHeight)
        val max = maxWidth - 30.dp
        // The displayed zoom is clamped to the range 1 to 3: a raw scale of 0.5 shows at 1 and a
        // raw scale of 5 shows at 3. Because the raw scale is unbounded, after pinching past 3 the
        // user must pinch back under 3 before the image visibly shrinks.
        val zoom = scale.coerceAtLeast(1f).coerceAtMost(3f)
        // The offset is applied before graphicsLayer, so the image is moved first and then scaled
        // around its layer centre.
        PlaceholderImage(
            modifier = Modifier
                .padding(10.dp)
                .align(Alignment.Center)
                .offset { IntOffset(offsetX.roundToInt(), offsetY.roundToInt()) }
                .graphicsLayer(
                    scaleX = zoom,
                    scaleY = zoom
                )
                .size(max),
            url = url
        )
    }
}

/**
 * Renders the coupon header as the mainContent of ComposeEcommModule, which also receives the view
 * model's item list module. It reads the coupon parameter for display fields but reads the view
 * model directly for clipping, see-more and tab state.
 */
@Composable
fun CouponDetailsContent(
    actions: ComposeActions,
    coupon: CouponDetails,
    showZoom: MutableState<Boolean>,
    viewModel: CouponDetailsViewModel = koinViewModel()
) {
    ComposeEcommModule(
        viewModel,
        viewModel.itemListModule.value,
        actions,
        false,
        mainContent = {
        Column(
            Modifier.background(MaterialTheme.colors.background),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            val imageWidth = 200.dp
            val description = stringResource(R.string.content_description_coupon_image)
            // A click on the image only sets showZoom, and the enclosing screen reacts by drawing
            // the overlay.
            PlaceholderImage(
                modifier = Modifier
                    .semantics {
                        contentDescription = description
                    }
                    .size(imageWidth)
                    .clickable {
                        showZoom.value = true
                    }
                    .align(Alignment.CenterHorizontally)
                    .padding(16.dp),
                url = coupon.productCouponModules.image?.url,
                size = imageWidth
            )

            Divider(1, 10)


            Text(
                text = coupon.productCouponModules.name,
                style = semiBoldText(16.sp),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                textAlign = TextAlign.Center
            )


            val limit = coupon.productCouponModules.redemptionsPerTransaction
            val dateString = coupon.productCouponModules.couponExpiration
            val date = parseDateStringAsDate(dateString)
            // When the expiry is more than a year away, the end date is left out of the page
            // completely.
            val moreThanAYearAway = date.isCouponExpiryOverAYearAway()

            val expiry = if (moreThanAYearAway) ""
            else String.format(stringResource(R.string.coupon_details_ends), date.getMonthDay(true))

            // 999 means no limit per cart
            val limitPerCart = if (limit != null && limit != 999) String.format(
                stringResource(R.string.coupon_details_limit_per_cart),
                limit
            ) else ""

            // The separator is added only when both parts are present. "Ends 5/12" plus "Limit 2
            // per cart" joins as "Ends 5/12 / Limit 2 per cart", while either part alone appears
            // with no slash.
            val expiryAndLimit = buildString {
                append(expiry)
                if (expiry.isNotBlank() && limitPerCart.isNotBlank()) append(" / ")
                append(limitPerCart)
            }

            // When there is neither an expiry nor a limit to show, the whole line is omitted, so
            // it leaves no empty padded row.
            if (expiryAndLimit.isNotBlank()) {
                Text(
                    text = expiryAndLimit,
                    style = primaryMediumText(13.sp, Colors.content_secondary),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp),
                    textAlign = TextAlign.Center
                )
            }

            // Whether to show the clip button depends on the view model's current details rather
            // than the coupon parameter. It appears only for non-complex promotions, and only when
            // mutableCoupon is non-null.
            val currentDetails = viewModel.couponDetails.value
            val module = currentDetails?.productCouponModules
            if (currentDetails != null && module != null && !module.isComplexPromotion()) {
                // The Box is given the image's 200dp width, so the clip button lines up under the
                // coupon image.
                Box(Modifier.width(imageWidth)) {
                    viewModel.mutableCoupon?.let {
                        ClipCouponButton(
                            it,
                            actions,
                            ExtraAnalyticsEventData(null, null, null)
                        )
                    }
                }


            }

            // The link label follows isSeeMore, and a tap asks the view model to flip that flag,
            // which then recomposes this section.
            val toggleSeeMoreText = stringResource(if (viewModel.isSeeMore.value) R.string.coupon_details_hide else R.string.coupon_details_btn_see_more)
            Text(
                text = toggleSeeMoreText,
                style = primaryMediumText(13.sp, Colors.content_brand),
                modifier = Modifier
                    .padding(top = 10.dp)
                    .clickable {
                        viewModel.toggleSeeMore()
                    }
                    .padding(10.dp)
            )

            // Details and terms are shown only while expanded. An empty string is replaced by a
            // fallback message, but because isEmpty is used, a text made only of whitespace is
            // shown as it is.
            if (viewModel.isSeeMore.value) {
                val details: String = coupon.productCouponModules.couponDetails
                val detailsText = if (details.isEmpty()) stringResource(R.string.coupon_details_no_details_available) else details
                Text(
                    text = detailsText,
                    style = primaryMediumText(13.sp),
                    modifier = Modifier
                        .padding(start = 16.dp, top = 10.dp, end = 16.dp)
                        .fillMaxWidth()
                )

                val termsAndCondition: String = coupon.productCouponModules.termsAndConditions
                val tacText = if (termsAndCondition.isEmpty()) stringResource(R.string.coupon_details_no_terms_available_for_this_offer) else termsAndCondition
                Text(
                    text = tacText,
                    style = primaryMediumText(13.sp),
                    modifier = Modifier
                        .padding(start = 16.dp, top = 8.dp, end = 16.dp)
                        .fillMaxWidth()
                )
            }

            // The first padding, placed before background, acts as an outer margin, and the second
            // adds inner spacing inside the warning colour.
            if (coupon.productCouponModules.isComplexAndLimited()) {
                Column(
                    Modifier
                        .fillMaxWidth()
                        .padding(start = 10.dp, top = 5.dp, end = 10.dp)
                        .background(Colors.background_warning)
                        .padding(10.dp)
                ) {
                    Text(
                        text = stringResource(id = R.string.offer_limits_may_apply),
                        style = primaryMediumText(15.sp),
                    )

                    Text(
                        text = stringResource(id = R.string.offer_limits_may_apply_description),
                        style = primaryMediumText(13.sp),
                        modifier = Modifier.padding(top = 10.dp)
                    )
                }
            }

            // Tabs appear only when the header options report that they have any, and each
            // selection is sent to setTab.
            if (viewModel.headerOptions.hasHeaderOptions()) {
                ToggleHeaders(
                    one = nullableStringResource(id = viewModel.headerOptions.headerOne),
                    two = nullableStringResource(id = viewModel.headerOptions.headerTwo),
                    selected = viewModel.selectedTab.value
                ) {
                    viewModel.setTab(it)
                }
            }
        }
    })
}


/**
 * Preview that builds a view model from mock dependencies and draws only the content part inside
 * the app theme.
 */
@Preview(showBackground = true)
@Composable
fun CouponDetailsPreview() {
    val model = CouponDetailsViewModel(ViewModelDependencies.getMock())

    ERetailTheme {
        val actions = ComposeActions.getCouponDetailsActions(model, null)
        // When the mock model has no details yet, a CouponDetails is made from an empty array and
        // productCouponModule, so the preview still has a coupon to draw.
        val coupon = model.couponDetails.value ?: CouponDetails(arrayOf(), productCouponModule, null)
        val zoomImageShow = remember { mutableStateOf(false) }

        CouponDetailsContent(actions, coupon, zoomImageShow, model)
    }
}
