/*
 * This fragment shows a digital flyer storefront inside a Compose screen, and it turns taps on
 * flyer areas and item atoms into either a web redirect or a coupon lookup. onCreate copies the
 * navigation arguments into the view model and starts loading the storefront. onCreateView puts
 * the flyer layout inside a compose container as an AndroidView, and onViewCreated fetches the
 * flyer when a URL is present. While the fragment is resumed it observes storefront and product
 * LiveData, rebuilding the zoomable storefront view or handing products to the view model. Clip
 * state and matchup icons come from ClippingsManager and the view model's coupon map.
 */
package com.dralenix.android.app.eretail.ui.coupons.savings.fenrolor.circular

import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.viewModels
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.fragment.navArgs
import com.fenrolor.sfml.ItemAttributes
import com.fenrolor.sfml.ItemSource
import com.fenrolor.sfml.SFArea
import com.fenrolor.sfml.StoreFront
import com.fenrolor.sfml.helpers.ImageLoader
import com.fenrolor.sfml.helpers.StorefrontAnalyticsManager
import com.fenrolor.sfml.helpers.StorefrontViewBuilder
import com.fenrolor.sfml.views.StorefrontImageView
import com.fenrolor.sfml.views.StorefrontImageView.OnAreaClickListener
import com.fenrolor.sfml.views.StorefrontItemAtomViewHolder
import com.fenrolor.sfml.views.StorefrontItemAtomViewHolder.ItemAtomClickListener
import com.fenrolor.sfml.views.ZoomScrollView
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.databinding.FragmentComposeContainerBinding
import com.dralenix.android.app.eretail.databinding.FragmentFenrolorDigitalCircularBinding
import com.dralenix.android.app.eretail.model.response.coupon.FenrolorProduct
import com.dralenix.android.app.eretail.network.analytics.UpdatedAnalyticsProtocol
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.ui.EcommFragment
import com.dralenix.android.app.eretail.ui.coupons.FenrolorFlyerScreen
import com.dralenix.android.app.eretail.ui.coupons.savings.fenrolor.GlideLoader
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModelFactory
import com.dralenix.android.app.eretail.utils.RedirectHelper
import com.fenrolor.injectablehelper.HelperManager
import org.json.JSONException

class FenrolorDigitalCircularFragment : EcommFragment(), OnAreaClickListener, StorefrontImageView.ClipStateDelegate, StorefrontImageView.MatchupDelegate, ItemAtomClickListener {

    companion object {
        val TAG: String = FenrolorDigitalCircularFragment::class.java.simpleName
    }

    //ItemAtomClickListener
    override fun onItemAtomClick(storefrontItemAtomViewHolder: StorefrontItemAtomViewHolder) {
        // Item atom taps take the same path as area taps, through clipItem.
        clipItem(storefrontItemAtomViewHolder.itemAttributes)
    }

    override fun onItemAtomLongClick(storefrontItemAtomViewHolder: StorefrontItemAtomViewHolder): Boolean {
        // The long click is reported as handled, but nothing is done with it.
        return true
    }

    //OnAreaClickListener
    override fun onAreaLongPressed(view: View?, area: SFArea?) {
    }

    override fun onAreaClicked(view: View?, area: SFArea?) {
        // A null area has no attributes to clip, so it is ignored.
        if (area == null) {
            return
        }
        clipItem(area.itemAttributes)
    }

    //ClipStateDelegate
    override fun isClipped(itemAttributes: ItemAttributes?): Boolean {
        // Flyer-sourced items are checked against the flyer clippings map. Everything else goes to
        // the ecom clippings map, including a null itemAttributes, which fails the equality check.
        // Both maps are keyed by the id as a Long.
        return if (itemAttributes?.itemSource == ItemSource.FLYER) {
            ClippingsManager.getInstance().getFlyerClippings().containsKey(itemAttributes.itemIdAsLong)
        } else {
            ClippingsManager.getInstance().getFlyerEcomClippings().containsKey(itemAttributes?.itemIdAsLong)
        }
    }

    //MatchupDelegate
    override fun hasMatchup(itemAttributes: ItemAttributes?): Boolean {
        // The id is converted with toInt and used as the key into the view model's coupon map. A
        // matchup exists only when that key has an entry.
        if (itemAttributes != null && itemAttributes.itemId != null) {
            val itemId = itemAttributes.itemId
            return (mViewModel.mCoupons[itemId!!.toInt()] != null)
        }
        return false
    }

    override fun overrideMatchupIcon(itemAttributes: ItemAttributes?): Drawable? {
        // Only clipped items get an override: the scissors drawable tinted with the primary color
        // through SRC_IN. In every other case null is returned.
        if (isClipped(itemAttributes)) {
            context?.let {
                val drawable = ResourcesCompat.getDrawable(resources, R.drawable.ic_scissors_clipped_vd, it.theme)
                drawable?.colorFilter = PorterDuffColorFilter(ResourcesCompat.getColor(it.resources, R.color.primary, it.theme), PorterDuff.Mode.SRC_IN)
                return drawable
            }
        }
        return null
    }


    /**
     * This manager is told the storefront is visible in onResume and hidden in onPause.
     */
    private val mManager = StorefrontAnalyticsManager()

    /**
     * checkNotNull throws if a binding is read before onCreateView assigns the backing field.
     */
    private val mBinding
        get() = checkNotNull(_binding)

    private val mBindingCircular
        get() = checkNotNull(_flyerBinding)

    override val mViewModel: FenrolorDigitalCircularViewModel by viewModels { EcommViewModelFactory(viewModelDependencies) }

    private val args: FenrolorDigitalCircularFragmentArgs by navArgs()

    private var _binding: FragmentComposeContainerBinding? = null
    private var _flyerBinding: FragmentFenrolorDigitalCircularBinding? = null

    /**
     * This view is replaced on every storefront emission; the isInitialized check lets the first
     * build skip removing an old view.
     */
    private lateinit var mStorefront: ZoomScrollView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The arguments are copied before loadStoreFront so the load sees them.
        with(mViewModel) {
            mStorefrontUrl = args.url
            mPublicationId = args.publicationId
            mStoreName = args.storeName
            mPostalCode = args.postalCode

            loadStoreFront()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentComposeContainerBinding.inflate(inflater, container, false)
        // Both layouts are inflated without attaching. The flyer root is handed to AndroidView
        // instead of being added to the container.
        _flyerBinding = FragmentFenrolorDigitalCircularBinding.inflate(inflater, container, false)

        lifecycle.addObserver(uiScope)

        _binding?.composeView?.setContent {

            val composeAction = object : ComposeActions(mViewModel, this@FenrolorDigitalCircularFragment) {
                override fun fetchMore() {
                    mViewModel.getMoreProducts()
                }

                override fun handleCouponClipAction(action: Int, offerId: String) {
                    // Only action code 200 records the offer. The plus builds a new collection,
                    // which is assigned back rather than changed in place.
                    if (action == 200) {
                        val updatedClipItems = mViewModel.clippedResponseItems + offerId
                        mViewModel.clippedResponseItems = updatedClipItems
                    }
                }
            }

            FenrolorFlyerScreen(viewModel = mViewModel, composeAction) {
                // The factory returns the flyer binding root, so the storefront wrapper is hosted
                // inside the Compose content.
                AndroidView(factory = { mBindingCircular.root })
            }
        }

        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The flyer is fetched only when the storefront URL is non-empty.
        if (!TextUtils.isEmpty(mViewModel.mStorefrontUrl)) {
            mViewModel.getFlyer()
        }
    }

    override fun onResume() {
        super.onResume()

        // The tab is set on the shared WeeklyAdFlyer screen view object before that object is
        // stored and sent.
        val view = UpdatedAnalyticsProtocol.Companion.ScreenView.WeeklyAdFlyer.apply {
            tab = this@FenrolorDigitalCircularFragment.tab
        }

        mViewModel.screenView = view
        mAnalytics2.screen_view(view)

        mViewModel.getClipped()
        mManager.setStorefrontVisibility(true)

        // Observers are added on each resume and removed in onPause, so they do not pile up across
        // pause and resume. The !! expects that no null is ever emitted.
        mViewModel.storeFrontLiveData.observe(viewLifecycleOwner) { storeFront ->
            onStorefrontLoaded(storeFront!!)
        }

        mViewModel.prodArrayLiveData.observe(viewLifecycleOwner) { arrayOfProduct ->
            parseItems(arrayOfProduct!!)
        }
    }

    override fun onPause() {
        with(mViewModel) {
            loadingStateLiveData.removeObservers(viewLifecycleOwner)
            storeFrontLiveData.removeObservers(viewLifecycleOwner)
            prodArrayLiveData.removeObservers(viewLifecycleOwner)
        }

        mManager.setStorefrontVisibility(false)
        super.onPause()
    }

    private fun onStorefrontLoaded(storefront: StoreFront) {
        // Without a context nothing is built.
        val context = context ?: return
        with(context) {
            // The Glide-backed loader is registered before the view is built.
            HelperManager.getService(ImageLoader::class.java).setImageLoader(GlideLoader(this))

            if (this@FenrolorDigitalCircularFragment::mStorefront.isInitialized) {
                // Removing the previous storefront keeps reloads from stacking views in the
                // wrapper.
                mBindingCircular.storefrontWrapper.removeView(mStorefront)
            }

            mStorefront = StorefrontViewBuilder(this, storefront)
                .setAreaClickListener(this@FenrolorDigitalCircularFragment)
                .build() as ZoomScrollView

            // Index 0 puts the storefront below any other children of the wrapper.
            mBindingCircular.storefrontWrapper.addView(mStorefront, 0, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT))
        }
    }

    private fun clipItem(itemAttributes: ItemAttributes?) {
        val items = mViewModel.mItems

        if (itemAttributes == null || items == null) {
            return
        }

        // The item id is the map key. For example, id "42" looks up items[42]. A null id, or a
        // missing entry, ends the method quietly.
        val product = items[itemAttributes.itemId?.toInt() ?: return] ?: return

        // Products with a web link open that link and skip coupon lookup. web_url is used whenever
        // it is non-blank.
        if ((!product.web_url.isNullOrBlank()) || (!product.web_commission_url.isNullOrBlank())) {
            val redirectHelper = RedirectHelper()
            // For example, a blank web_url with a commission link "x" routes to "x".
            val url = redirectHelper.getRoute(if (product.web_url.isNullOrBlank()) {
                product.web_commission_url
            } else {
                product.web_url
            })
            masterPromoDirect(redirectHelper, url)
            return
        }

        // The product is recorded as the selected deal before any coupon request is made.
        mViewModel.selectedDeal = product

        val coupon = product.coupons?.firstOrNull()

        // custom_id_field_2 wins when it is non-blank; otherwise the first coupon's external_id is
        // used. If both are blank, no request is sent.
        val id = if (product.custom_id_field_2.isNullOrBlank()) {
            coupon?.external_id
        } else {
            product.custom_id_field_2
        }

        if (!id.isNullOrBlank()) {
            mViewModel.getCoupon(id)
        }
    }

    fun parseItems(response: Array<FenrolorProduct>) {
        for (product in response) {
            // A JSONException is swallowed per product, so one bad product does not stop the rest
            // from being processed.
            try {
                mViewModel.processPublicationItem(product)
            } catch (e: JSONException) {
            }
        }

        // The clip state broadcast is sent once after the whole batch, and only while a context is
        // attached.
        context?.let {
            with(LocalBroadcastManager.getInstance(it)) {
                sendBroadcast(Intent("com.fenrolor.sfml.CLIP_STATE_CHANGE_ACTION"))
            }
        }
    }
}
