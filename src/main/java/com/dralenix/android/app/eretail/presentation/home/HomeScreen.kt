/*
 * Builds the home screen in Compose from a `HomeViewModel` and a `ComposeActions` callback set.
 * `HomeScreen` places `HomeContent` inside a loading and message wrapper that is driven by the
 * view model's state. `HomeContent` draws `HomeTopBar` above a product grid. The grid's header
 * holds, in this order, the configurable navigation row, the site banner and, for signed-in users,
 * the active order card. The grid's scroll position is reduced to a value between 0 and 1, which
 * the top bar turns into an animated logo size. `HomeActiveOrder` measures its inline button after
 * layout and can move that button onto a row of its own.
 */
package com.dralenix.android.app.eretail.presentation.home

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.max
import androidx.compose.ui.unit.sp
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.TenantFeaturesImpl
import com.dralenix.android.app.eretail.model.analytics.ExtraAnalyticsEventData
import com.dralenix.android.app.eretail.model.response.banner.BannerModule
import com.dralenix.android.app.eretail.model.response.navigation.NavigationItem
import com.dralenix.android.app.eretail.model.response.order.NextUpcomingOrderModule
import com.dralenix.android.app.eretail.model.response.promo.V3PromoUnits
import com.dralenix.android.app.eretail.presentation.ERetailTheme
import com.dralenix.android.app.eretail.presentation.primaryMediumText
import com.dralenix.android.app.eretail.presentation.semiBoldText
import com.dralenix.android.app.eretail.presentation.underlinedSemiBoldText
import com.dralenix.android.app.eretail.presentation.shared.Divider
import com.dralenix.android.app.eretail.presentation.shared.LoadingImage
import com.dralenix.android.app.eretail.presentation.shared.VerticalDivider
import com.dralenix.android.app.eretail.presentation.shared.persistedInfiniteScrollLazyGridState
import com.dralenix.android.app.eretail.presentation.shared.grid.ComposeEcommModuleWithGrid
import com.dralenix.android.app.eretail.presentation.shared.grid.ignoreHorizontalParentPadding
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.presentation.shared.loading.LoadingAndMessageWrapper
import com.dralenix.android.app.eretail.theme.Colors
import com.dralenix.android.app.eretail.utils.dpToPixels
import java.text.NumberFormat
import java.util.Locale
import kotlin.math.max
import kotlin.math.min

/**
 * Entry composable. Every navigation, click and analytics side effect below goes through
 * `actions`.
 */
@Composable
fun HomeScreen(
  actions: ComposeActions,
  viewModel: HomeViewModel
) {
  // The wrapper receives the state value read during this composition, and `HomeContent` is its
  // content lambda.
  LoadingAndMessageWrapper(
    viewModel.state.value,
    actions = actions,
  ) {
    HomeContent(viewModel = viewModel, actions)
  }
}

@Composable
fun HomeContent(
  viewModel: HomeViewModel,
  actions: ComposeActions
) {
  // Reads the underscore-prefixed view model fields as they stand. Each composition takes a fresh
  // snapshot of the order, the items and the banner.
  val order = viewModel._homeNextOrder
  val items = viewModel._homeItems
  val topBanner = viewModel._homeBanner

  // The site banner is only shown when it has a mobile image
  val bannerImageUrl = topBanner?.displayFormats?.mobile?.image?.url

  // # Animation for minimizing the header logo when scrolling
  val lazyState = persistedInfiniteScrollLazyGridState(viewModel, {
    // This callback is handed to the grid state helper and asks `actions` to load more items.
    actions.fetchMore()
  })

  // Sets how many pixels of scroll inside the first item count as one full unit. For example,
  // index 0 with offset 300 gives 0.5.
  val maxScrollOffsetPx = 600
  // The bigger the scroll offset, the more the logo shrinks.
  val shrinkChange = remember {
    derivedStateOf {
      // Any first visible index of 1 or more makes this at least 1. The result is therefore 1 at
      // the very top and 0 once the first item has scrolled past, for example index 2 gives 1 - 2,
      // which is clamped to 0.
      val totalScrolled = lazyState.firstVisibleItemIndex + (lazyState.firstVisibleItemScrollOffset / maxScrollOffsetPx.toFloat())
      // This `max` is the `kotlin.math` Float version, which differs from the `Dp` `max` used in
      // `HomeTopBar`.
      max(0f, min(1f, 1 - totalScrolled))
    }
  }

  // # Layout with the 'Home' header, module banners, and product items
  Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
    // The top bar with the logo sits above the list
    HomeTopBar(actions = actions, scrollOffset = shrinkChange.value)
    // "EComm Product Grid Module"
    if (items != null) {
      // Runs only when `items` is non-null; until then only the top bar is drawn. The three header
      // composables scroll with the grid because they are passed in as `mainContent`.
      ComposeEcommModuleWithGrid(
        viewModel = viewModel,
        data = items,
        actions = actions,
        grid = lazyState,
        mainContent = {
          Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {

            // Custom configurable navigation header
            HomeCustomHeader(viewModel, actions)

            // This requires a non-null image URL. `HomeSiteBanner` separately returns early when
            // the image itself is null.
            if (bannerImageUrl != null) {
              HomeSiteBanner(promo = viewModel._homeBanner, actions = actions)
            }

            // Order summary for signed-in users:
            // "Next Upcoming Order Summary Module"
            if (viewModel.isAuth()) {
              // Both conditions are needed: the user must be signed in and a next order must
              // exist.
              order?.let { HomeActiveOrder(it, actions) }
            }
          }
        }
      )
    }
  }
}

/**
 * Draws a horizontally scrolling row of header links, followed by a 1-unit divider and an 8 dp
 * gap.
 */
@Composable
fun HomeCustomHeader(viewModel: HomeViewModel, actions: ComposeActions) {
  // When the tenant flag is off, nothing is composed, not even the divider.
  if (!TenantFeaturesImpl.CONFIGURABLE_NAV_HEADER) return

  val configModule = viewModel.navigationModule.value
  val headerItems = configModule?.configurableHeaderItems
  // A null module, null items or an empty list all leave out the whole block, divider included.
  if (headerItems.isNullOrEmpty()) return

  Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
    val listState = rememberLazyListState()
    // The background modifier comes before the 8 dp padding, so the header colour also fills the
    // padded edges.
    LazyRow(
      modifier = Modifier
        .background(Colors.home_config_header_color)
        .ignoreHorizontalParentPadding(8.dp)
        .fillMaxWidth()
        .padding(start = 8.dp, end = 8.dp),
      state = listState,
      horizontalArrangement = Arrangement.Start,
      verticalAlignment = Alignment.CenterVertically,
    ) {
      // The index is ignored; each item is rendered independently.
      itemsIndexed(headerItems) { _, item ->
        HomeCustomHeaderItem(menuItem = item, actions = actions)
      }
    }
    Divider(1)
    Spacer(modifier = Modifier.height(8.dp))
  }
}

/**
 * Draws one header entry: a "Group" item with a rotated icon that opens a group, or a plain text
 * link.
 */
@Composable
fun HomeCustomHeaderItem(menuItem: NavigationItem, actions: ComposeActions) {
  // Support for up to 22 characters (otherwise truncate and add '...')
  val truncateLength = 22
  // For example, a 30-character label becomes its first 22 characters plus "...", giving 25
  // characters. A label of exactly 22 characters is left unchanged.
  val itemText = menuItem.label.take(truncateLength).let { if (menuItem.label.length > truncateLength) "$it..." else it }
  // The type is matched by exact, case-sensitive string. Any other value, null included, falls to
  // the link branch.
  if (menuItem.type == "Group") {
    Box(
      contentAlignment = Alignment.TopStart
    ) {
      // Here `clickable` follows `padding`, so the 12/10 dp padding lies outside the click area.
      // In the link branch the order is reversed, so there the padding is clickable.
      Row(
        modifier = Modifier
          .padding(start = 12.dp, 10.dp, 12.dp, 10.dp)
          .clickable { menuItem.groupConfiguration?.let { actions.onGroupClick(it) } },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
      ) {
        Text(
          text = itemText,
          style = semiBoldText(16.sp, Colors.home_config_header_text),
          maxLines = 1
        )
        // The drawable is rotated 270 degrees and tinted with the header text colour. It has no
        // content description, so accessibility services skip it.
        Image(
          painter = painterResource(id = R.drawable.ic_open_in_store_filters),
          modifier = Modifier
            .rotate(270f)
            .padding(start = 2.dp, end = 0.dp, top = 0.dp, bottom = 0.dp)
            .height(24.dp)
            .width(24.dp)
            .align(Alignment.CenterVertically),
          colorFilter = ColorFilter.tint(color = Colors.home_config_header_text),
          contentDescription = null
        )
      }
    }
  } else {
    Text(
      text = itemText,
      style = semiBoldText(16.sp, Colors.home_config_header_text),
      modifier = Modifier
        .clickable { menuItem.url?.let { actions.onLinkClick(it) } }
        .padding(start = 12.dp, top = 10.dp, end = 12.dp, bottom = 10.dp),
      maxLines = 1
    )
  }
}

/**
 * Draws the header bar: the scroll-scaled logo, a flexible spacer, then the search and account
 * buttons. Both buttons do nothing when `actions` is null.
 */
@Composable
fun HomeTopBar(actions: ComposeActions?, scrollOffset: Float) {
  // This row sits above the list
  Row(
    modifier = Modifier
      .fillMaxWidth()
      .background(Colors.background_header)
      .padding(
        top = 5.dp,
        bottom = 5.dp
      ),
    horizontalArrangement = Arrangement.Start,
    verticalAlignment = Alignment.Top
  ) {
    // # Logo
    // ## Logo standard size
    val scaledSize = 0.65f
    // Both logo dimensions start at 0.65 of their dimension resources.
    val heightInitial = dimensionResource(R.dimen.home_toolbar_logo_height) * scaledSize
    val widthInitial = dimensionResource(R.dimen.home_toolbar_logo_width) * scaledSize
    // 0.65 × 1.54 ≈ 1.0, so at `scrollOffset` 1 the logo is drawn at about its full resource size.
    val ratioChange = 1.54f

    // ## Logo size follows the scroll offset, never below its standard size
    val heightMin = heightInitial * ratioChange
    // The target is the larger of the standard size and 1.54 × standard × offset. The logo
    // therefore only grows while the offset is above 1/1.54 ≈ 0.65, which at index 0 means a
    // scroll offset under about 210 px. The "Min" values are the larger sizes.
    val animatedHeight = animateDpAsState(targetValue = max(heightInitial, heightMin * scrollOffset), label = "Height Animation")
    val widthMin = widthInitial * ratioChange
    // `animateDpAsState` eases the logo between targets instead of snapping on each derived-state
    // change.
    val animatedWidth = animateDpAsState(targetValue = max(widthInitial, widthMin * scrollOffset), label = "Width Animation")
    Image(
      painter = painterResource(id = R.drawable.ic_logo_white_vd),
      modifier =
      Modifier
        .padding(start = 15.dp, top = 10.dp, bottom = 10.dp)
        .width(animatedWidth.value)
        .height(animatedHeight.value)
        .align(Alignment.CenterVertically),
      contentDescription = "shop-example-marketLogo",
    )
    // Spacer before search button
    Spacer(modifier = Modifier.weight(1f))
    // # Search button
    IconButton(
      onClick = {
        actions?.onNav(R.id.action_to_search)
      },
      modifier = Modifier
        .align(Alignment.CenterVertically)
    ) {
      Image(
        painter = painterResource(id = R.drawable.ic_search_vd),
        modifier = Modifier
          .padding(10.dp)
          .width(24.dp)
          .height(24.dp)
          .align(alignment = Alignment.CenterVertically)
          .testTag("Search")
          .semantics {
            // The tag is set both through the modifier and through semantics.
            // `testTagsAsResourceId` exposes it as a resource id to UI automation tools.
            testTag = "Search"
            testTagsAsResourceId = true
          },
        contentDescription = "Search",
        colorFilter = ColorFilter.tint(color = Colors.content_button)
      )
    }
    // # Account button
    IconButton(
      onClick = {
        actions?.onSecondaryRoute(57)
      },
      modifier = Modifier
        .align(Alignment.CenterVertically)
    ) {
      // Follows the same pattern as the search icon, but tapping routes to secondary route 57.
      Image(
        painter = painterResource(id = R.drawable.ic_account_body_vd),
        modifier = Modifier
          .padding(10.dp)
          .width(24.dp)
          .height(24.dp)
          .align(alignment = Alignment.CenterVertically)
          .testTag("Account")
          .semantics {
            // Tagged "Account" in the same two ways as the search icon.
            testTag = "Account"
            testTagsAsResourceId = true
          },
        contentDescription = "Account",
        colorFilter = ColorFilter.tint(color = Colors.content_button)
      )
    }
  }
}

/**
 * Draws a 65 dp clickable promo image and reports an impression. It returns early, with no image
 * and no impression, when the mobile image is null.
 */
@Composable
fun HomeSiteBanner(promo: V3PromoUnits?, actions: ComposeActions) {
  // Returning here also skips `onPromoView` at the end of this function. That call sits in the
  // composable body, so it runs on each composition of this banner.
  val bannerImage = promo?.displayFormats?.mobile?.image ?: return

  val bannerHeight = 65.dp
  // The three constructor arguments are null; only `bannerType` is set, and it marks clicks as
  // coming from the site banner.
  val analyticsData = ExtraAnalyticsEventData(null, null, null).apply {
    bannerType = BannerModule.BannerType.SiteBanner
  }

  val onClick: () -> Unit = {
    actions.onPromoClick(promo, analyticsData)
  }

  // The modifier applies height first, then click handling, then the parent-padding adjustment.
  LoadingImage(
    Modifier
      .height(bannerHeight)
      .clickable { onClick() }
      .ignoreHorizontalParentPadding(8.dp),
    image = bannerImage,
    height = bannerHeight
  )
  // Trigger impression analytics
  actions.onPromoView(promo)
}

/**
 * Draws the next-order card, with order id, total, type and an "add items" button. The button is
 * either inline or on its own row below.
 */
@Composable
fun HomeActiveOrder(order: NextUpcomingOrderModule, actions: ComposeActions?) {
  // Starts false, so the button is first laid out inline. Only the inline button's position
  // callback sets this, and it is never reset. Once the flag is true, the card keeps the
  // bottom-row layout for as long as this state is remembered.
  val expandToFullWidth = remember { mutableStateOf(false) }
  // Converts the screen width to pixels so it can be compared with the measured pixel width. For
  // example, if that yields 1000, the cutoff is a fifth of it, 200.
  val expandToFullWidthCutOff = LocalConfiguration.current.screenWidthDp.let {
    // The button moves to its own row when narrower than a fifth of the screen width
    it.dpToPixels(LocalContext.current) / 5
  }

  Box(
    contentAlignment = Alignment.TopStart,
    modifier = Modifier
      .fillMaxWidth()
      .padding(vertical = 5.dp)
      .border(1.dp, MaterialTheme.colors.primary)
      .background(MaterialTheme.colors.background)
      .padding(start = 10.dp, top = 5.dp, end = 10.dp, bottom = 10.dp)
  ) {
    // Stacks the centred title, the columns row and the optional bottom button row.
    Column(
      modifier = Modifier
        .fillMaxWidth(),
      verticalArrangement = Arrangement.Top,
      horizontalAlignment = Alignment.Start
    ) {
      // The title is centred on its own, while the other children stay start-aligned.
      Text(
        text = stringResource(R.string.home_header_current_order),
        modifier = Modifier
          .align(Alignment.CenterHorizontally),
        style = semiBoldText(14.sp)
      )
      Row(
        modifier = Modifier
          .fillMaxWidth()
          .padding(top = 10.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top
      ) {
        // ORDER ID COLUMN
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
          val orderLabel = stringResource(R.string.home_header_order)
          Text(text = orderLabel, style = primaryMediumText(12.sp, Colors.content_secondary))
          val orderValue = order.friendlyOrderId
          // Tapping the friendly id opens order history for the raw `orderId`.
          Text(
            text = orderValue,
            modifier = Modifier
              .clickable { actions?.homeToOrderHistory(order.orderId) },
            style = underlinedSemiBoldText(12.sp, MaterialTheme.colors.primary)
          )
        }
        // Fixed 34-unit dividers separate the columns; the same values are used after each column.
        VerticalDivider(heightDp = 34, padding = 8)
        // TOTAL ORDER COLUMN
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
          val orderLabel = stringResource(R.string.home_header_total)
          Text(text = orderLabel, style = primaryMediumText(12.sp, Colors.content_secondary))
          // Map cents to dollars
          val formattedTotal = NumberFormat.getCurrencyInstance(Locale.US).format(order.estimatedTotal.let { it / 100.0 })
          Text(
            text = formattedTotal,
            style = semiBoldText(12.sp),
            fontWeight = FontWeight.Bold
          )
        }
        VerticalDivider(heightDp = 34, padding = 8)
        // ORDER TYPE COLUMN
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
          val orderLabel = stringResource(R.string.home_header_order_type)
          Text(text = orderLabel, style = primaryMediumText(12.sp, Colors.content_secondary))
          // This is shown as-is apart from the first letter.
          val value = order.fulfillments.fulfillmentType
          // Capitalize the first letter
          val valueCapitalizedFirstLetter = value.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.US) else it.toString() }
          Text(text = valueCapitalizedFirstLetter, style = semiBoldText(12.sp))
        }

        // Inside the `Row`, `fillMaxWidth` takes whatever width the three columns and dividers
        // leave. That leftover width is what gets measured.
        if (!expandToFullWidth.value) {
          // BUTTON STATE (render the button on the side)
          VerticalDivider(heightDp = 34, padding = 8)
          // BUTTON COLUMN (may or may not render)
          val buttonLabel = stringResource(R.string.home_header_btn_add_items)
          val buttonStyle = semiBoldText(13.sp, MaterialTheme.colors.primary)
          // Each tap opens order history for this order, the same destination as the order id
          // link.
          Text(
            text = buttonLabel,
            textAlign = TextAlign.Center,
            modifier = Modifier
              .fillMaxWidth()
              .clickable { actions?.homeToOrderHistory(order.orderId) }
              .border(1.dp, MaterialTheme.colors.primary)
              .background(MaterialTheme.colors.background)
              .align(Alignment.CenterVertically)
              .padding(4.dp)
              .onGloballyPositioned { coordinates ->
                // IF we don't have enough space we put the button at the bottom of the row
                val width = coordinates.size.width
                // For example, a width of 150 against a cutoff of 200 sets the flag to true. The
                // next composition then drops this inline button and draws the bottom row instead.
                expandToFullWidth.value = (width < expandToFullWidthCutOff)
              },
            style = buttonStyle,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
          )
        }
      }

      // The bottom-row button has no position callback, so the layout cannot flip back from here.
      if (expandToFullWidth.value) {
        // BUTTON STATE (render the button on bottom)
        Row(
          modifier = Modifier
            .fillMaxWidth()
            .padding(top = 10.dp),
          horizontalArrangement = Arrangement.Start,
          verticalAlignment = Alignment.Top
        ) {
          // BUTTON COLUMN
          val buttonLabel = stringResource(R.string.home_header_btn_add_items)
          val buttonStyle = semiBoldText(13.sp, MaterialTheme.colors.primary)
          // Uses the same label, style and click target as the inline button, but spans the full
          // card width.
          Text(
            text = buttonLabel,
            textAlign = TextAlign.Center,
            modifier = Modifier
              .fillMaxWidth()
              .clickable { actions?.homeToOrderHistory(order.orderId) }
              .border(1.dp, MaterialTheme.colors.primary)
              .background(MaterialTheme.colors.background)
              .align(Alignment.CenterVertically)
              .padding(4.dp),
            style = buttonStyle,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
          )
        }
      }
    }
  }
}

/**
 * The preview composes only an empty theme, so it shows a blank background.
 */
@Composable
@Preview(showBackground = true)
fun HomePreview() {
  // No screen content is placed inside the theme.
  ERetailTheme {
  }
}
