/*
 * Shared composable lambdas for the grid screens, each held in a top-level internal val that is
 * initialised once and then reused. They fall into four groups: a gray overlay, empty content
 * slots, item spacers for lazy lists, and sample content for previewing ProductTile,
 * RowPositionIndicator and ClipCouponOverlay. The preview samples build their product from the
 * shared `product` helper value and pass ComposeActions.mockActions, so they need no live data
 * source.
 */
package com.dralenix.android.app.eretail.presentation.shared.grid

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.dralenix.android.app.eretail.model.analytics.ExtraAnalyticsEventData
import com.dralenix.android.app.eretail.model.response.banner.BannerModule
import com.dralenix.android.app.eretail.model.response.itemlist.ItemListModule
import com.dralenix.android.app.eretail.presentation.colorAccentGray3
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.presentation.shared.helper.product
import com.dralenix.android.app.eretail.presentation.shared.mutable.ItemListItems
import com.dralenix.android.app.eretail.presentation.shared.mutable.MutableStateProductModule

internal val `animatedVisibilityContent` : @Composable AnimatedVisibilityScope.() -> Unit
	
 = @Composable
		 { 
				// Fills all available space with colorAccentGray3. The empty clickable handler
				// still takes pointer input, so taps on this area do not reach whatever lies
				// beneath it.
				Spacer(modifier = Modifier.background(colorAccentGray3()).fillMaxSize().clickable { })
			 }

// Empty composable content slots
internal val `emptyContent64` : @Composable () -> Unit
	
 = @Composable
		 { 
			 }

internal val `emptyContent65` : @Composable () -> Unit
	
 = @Composable
		 { 
			 }

internal val `emptyContent66` : @Composable () -> Unit
	
 = @Composable
		 { 
			 }

internal val `emptyContent102` : @Composable () -> Unit
	
 = @Composable
		 { 
			 }

internal val `emptyContent103` : @Composable () -> Unit
	
 = @Composable
		 { 
			 }

internal val `emptyContent104` : @Composable () -> Unit
	
 = @Composable
		 { 
			 }

internal val `productTilePreview` : @Composable () -> Unit
	
 = @Composable
		 { 
				// Sample tile that is neither added to the list nor in store mode. Its
				// ItemListItems has an empty string, an empty map and empty module and banner
				// arrays, and ExtraAnalyticsEventData sets only its first argument.
				ProductTile(
				product = MutableStateProductModule(baseProduct = product),
				data = ItemListItems("", emptyMap(), arrayOf<ItemListModule>(), arrayOf<BannerModule>(), 900),
				actions = ComposeActions.mockActions,
				eventData = ExtraAnalyticsEventData(1, null, null),
				isAddedToList = false,
				isInStoreMode = false)
			 }

internal val `spacer473` : @Composable LazyItemScope.() -> Unit
	
 = @Composable
			 { 
				// Without a size modifier, a Spacer measures to zero unless the lazy item fixes
				// its width or height.
				Spacer(modifier = Modifier)
			 }

internal val `spacer483` : @Composable LazyItemScope.() -> Unit
	
 = @Composable
				 { 
					Spacer(modifier = Modifier)
				 }

internal val `spacer532` : @Composable LazyItemScope.() -> Unit
	
 = @Composable
			 { 
				Spacer(modifier = Modifier)
			 }

internal val `spacer542` : @Composable LazyItemScope.() -> Unit
	
 = @Composable
				 { 
					Spacer(modifier = Modifier)
				 }

internal val `spacer581` : @Composable LazyItemScope.() -> Unit
	
 = @Composable
			 { 
				Spacer(modifier = Modifier)
			 }

internal val `spacer591` : @Composable LazyItemScope.() -> Unit
	
 = @Composable
				 { 
					Spacer(modifier = Modifier)
				 }

internal val `spacer705` : @Composable LazyItemScope.() -> Unit
	
 = @Composable
			 { 
				Spacer(modifier = Modifier)
			 }

internal val `spacer715` : @Composable LazyItemScope.() -> Unit
	
 = @Composable
				 { 
					Spacer(modifier = Modifier)
				 }

internal val `rowPositionIndicatorPreview` : @Composable () -> Unit
	
 = @Composable
		 { 
				// Fixed sample values, where lastVisibleIdx 4 falls inside size 10.
				RowPositionIndicator(
				size = 10,
				lastVisibleIdx = 4)
			 }

internal val `clipCouponOverlayPreview` : @Composable () -> Unit
	
 = @Composable
		 { 
				// Every ExtraAnalyticsEventData field is null here, unlike the ProductTile sample.
				ClipCouponOverlay(
				product = MutableStateProductModule(baseProduct = product),
				actions = ComposeActions.mockActions,
				extraAnalyticsEventData = ExtraAnalyticsEventData(null, null, null))
			 }
