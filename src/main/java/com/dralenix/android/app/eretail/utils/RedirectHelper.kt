/*
 * Turns promotional and deep-link URLs into an in-app route and then carries that route out.
 * getRoute tidies the string, puts the store's base address in front of bare paths, and sorts the
 * result into one of three groups: invalid, which becomes HOME; any other host, which becomes
 * EXTERNAL_URL; or one of the store's own paths. For the store's own paths it picks a code from
 * the first path segment, the last segment and a short allow-list of query keys. navigateOn takes
 * that PromoActionType and either navigates the given NavController with a Bundle, switches a
 * MainActivity tab or starts an activity. The companion codes are the only contract between the
 * two methods; they share no state, so a caller passes getRoute's result straight to navigateOn.
 */
package com.dralenix.android.app.eretail.utils

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.webkit.URLUtil
import androidx.navigation.NavController
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.TenantFeaturesImpl
import com.dralenix.android.app.eretail.ui.EcommFragment
import com.dralenix.android.app.eretail.ui.activities.MainActivity
import com.dralenix.android.app.eretail.ui.activities.SecondaryProcessActivity
import java.util.Locale

class RedirectHelper {
    companion object {
        private const val TAG = "RedirectHelper"
        /**
         * Bundle key under which navigateOn stores the filtered query map from getRoute as a
         * Serializable.
         */
        const val QUERY_PARAMS = "REDIRECT_QUERY_PARAMS"

        const val FENROLOR_EXPERIENCE = 112

        const val COUPON_GALLERY = 111
        const val COUPON_DETAILS = 107

        const val RECIPE_GALLERY = 101
        const val RECIPE_DETAILS = 103

        const val PRODUCT_DETAILS = 104

        const val SEARCH_RESULTS = 105

        const val DEPARTMENT = 106

        const val SUBSCRIPTIONS = 109
        const val EXTERNAL_URL = 110

        const val FAVORITE_RECIPES = 119

        const val WEEKLY_ADD_SHOP = 108
        /**
         * WEEKLY_ADD_SHOP is handled through the NavController, while WEEKLY_ADD is handled
         * through MainActivity.goToWeeklyAd.
         */
        const val WEEKLY_ADD = 1080

        const val CUSTOM_PAGE = 100

        const val PAST_PURCHASES = 116
        const val ORDER_HISTORY = 117
        const val ORDER_DETAILS = 118

        const val HOME = 120
        const val EXPLORE = 121
        const val SAVINGS = 122
        const val CART = 123

        /**
         * getRoute can return VERIFY_EMAIL and UPDATE_EMAIL, but navigateOn has no branch for
         * either, so passing them on does nothing.
         */
        const val VERIFY_EMAIL = 200
        const val VERIFY_EMAIL_KEY = "VERIFY_EMAIL_KEY"

        const val UPDATE_EMAIL = 202
        const val UPDATE_EMAIL_KEY = "UPDATE_EMAIL_KEY"

        const val PROGRAM_GALLERY = 124
        const val PROGRAM_DETAILS = 125

        const val PASSWORD_RESET = 114
        /**
         * Name of the Intent extra that carries the reset code when navigateOn starts the password
         * reset screen.
         */
        const val RESET_TOKEN = "RESET_token_KEY_ICE"

        const val GHOST_STORE = 113
        const val ACCOUNT_SAVINGS_CENTER = 115
    }

    /**
     * A null action, or a type not listed here such as EXTERNAL_URL, GHOST_STORE
     * or SUBSCRIPTIONS, does nothing.
     */
    fun navigateOn(controller: NavController, action: PromoActionType?, fragment: EcommFragment, activity: Activity?) {

        // A null action gives a null subject that matches no branch. Inside every branch, action
        // is non-null because its type matched a constant.
        when (action?.type) {
            PROGRAM_GALLERY -> {
                // The map is added only when getRoute attached one. For example,
                // /loyalty/programs?limit=5 gives {limit=5}, while a gallery route built with no
                // parameters leaves the Bundle empty.
                val result = Bundle()
                if (action.queryParams != null) {
                    result.putSerializable(QUERY_PARAMS, action.queryParams)
                }
                controller.navigate2(R.id.action_to_programs, result)
            }
            PROGRAM_DETAILS -> {
                val result = Bundle()
                // extra holds the program id that getRoute took from the last path segment.
                result.putString("PROGRAM_ID_KEY", action?.extra)
                controller.navigate2(R.id.action_to_program_details, result)
            }

            RECIPE_GALLERY -> {
                val result = Bundle()
                if (action.queryParams != null) {
                    result.putSerializable(QUERY_PARAMS, action.queryParams)
                }
                controller.navigate2(R.id.action_to_recipe_search, result)
            }

            CUSTOM_PAGE -> {
                val result = Bundle()
                // These match how getRoute builds CUSTOM_PAGE: extra is the last path segment and
                // extra2 is the full cleaned URL.
                result.putString("customPageIdKey", action?.extra)
                result.putString("customPageUrlKey", action?.extra2)
                if (action.queryParams != null) {
                    result.putSerializable(QUERY_PARAMS, action.queryParams)
                }
                controller.navigate2(R.id.action_to_custom_page, result)
            }

            ORDER_DETAILS -> {
                val result = Bundle()
                result.putString("order_id_key_details", action?.extra)
                controller.navigate2(R.id.action_to_order_details, result)
            }

            ORDER_HISTORY -> {
                controller.navigate2(R.id.action_to_order_history)
            }

            RECIPE_DETAILS -> {
                val result = Bundle()
                result.putString("recipeIdKey", action?.extra)
                controller.navigate2(R.id.action_to_recipe_details, result)
            }

            SEARCH_RESULTS -> {
                val result = Bundle()
                if (action.queryParams != null) {
                    result.putSerializable(QUERY_PARAMS, action.queryParams)
                }
                controller.navigate2(R.id.action_to_search, result)
            }

            PRODUCT_DETAILS -> {
                val result = Bundle()
                result.putString("PRODUCT_ID_KEY", action?.extra)
                controller.navigate2(R.id.action_to_product_details, result)
            }
            DEPARTMENT -> {
                val result = Bundle()
                result.putString("DEPARTMENT_ID_KEY", action?.extra)
                if (action.queryParams != null) {
                    result.putSerializable(QUERY_PARAMS, action.queryParams)
                }
                controller.navigate2(R.id.action_to_category_products, result)
            }

            COUPON_GALLERY -> {
                val response = Bundle()
                if (action.queryParams != null) {
                    response.putSerializable(QUERY_PARAMS, action.queryParams)
                }
                controller.navigate2(R.id.action_to_coupons, response)
            }

            COUPON_DETAILS -> {
                val result = Bundle()
                result.putString("COUPON_ID_KEY", action?.extra)
                controller.navigate2(R.id.action_to_coupon_details, result)
            }

            PAST_PURCHASES -> {
                controller.navigate2(R.id.action_to_past_purchases)
            }

            // Both codes open the weekly ad only when the host activity is a MainActivity; with
            // any other activity, or null, nothing happens.
            WEEKLY_ADD, FENROLOR_EXPERIENCE -> {
                if (activity is MainActivity) {
                    activity.goToWeeklyAd(fragment)
                }
            }

            WEEKLY_ADD_SHOP -> {
                val result = Bundle()
                if (action.queryParams != null) {
                    result.putSerializable(QUERY_PARAMS, action.queryParams)
                }
                controller.navigate2(R.id.action_to_digital_circular, result)
            }

            // The four tab codes likewise act only on a MainActivity, switching its
            // bottom-navigation destination instead of pushing a screen.
            HOME -> {
                if (activity is MainActivity) {
                    activity.setScreen(R.id.navigation_home)
                }
            }
            EXPLORE -> {
                if (activity is MainActivity) {
                    activity.setScreen(R.id.navigation_browse)
                }
            }
            SAVINGS -> {
                if (activity is MainActivity) {
                    activity.setScreen(R.id.navigation_savings)
                }
            }
            CART -> {
                if (activity is MainActivity) {
                    activity.setScreen(R.id.navigation_cart)
                }
            }

            ACCOUNT_SAVINGS_CENTER -> {
                controller.navigate2(R.id.action_to_savings_center)
            }

            PASSWORD_RESET -> {
                // The reset code from extra travels as an Intent extra to the secondary activity.
                // requireContext throws if the fragment is not attached, so this must run while
                // the fragment is added.
                fragment.startActivity(fragment.intentSecondaryRoute(fragment.requireContext(), SecondaryProcessActivity.PASSWORD_RESET).putExtra(RESET_TOKEN, action.extra))
            }

            FAVORITE_RECIPES -> {
                val resultBundle = Bundle()
                // Favorite recipes have no screen of their own here; they open the lists
                // destination with this flag set to true.
                resultBundle.putBoolean("FavoriteRecipesKey", true)
                controller.navigate2(R.id.action_to_lists, resultBundle)
            }
        }
    }

    /**
     * type is one of the companion codes. extra is usually an id or the URL. extra2 is used by
     * CUSTOM_PAGE (the URL) and GHOST_STORE (the fulfillment type), extra3 is set only by
     * GHOST_STORE, and queryParams is the allow-listed query map.
     */
    class PromoActionType(var type: Int, var extra: String?, val extra2: String? = null, val extra3: String? = null,
                          val queryParams: HashMap<String, String>? = null)

    fun getRoute(url: String?): PromoActionType? {
        //let's clean up the url from any trailing empty characters
        Log.d(TAG, "getRoute: ${url}")
        /**
         * A null url becomes empty, which later falls through to the final branch and returns
         * null.
         */
        var cleansedUrl: String = url?.trim() ?: ""
        /**
         * Strips encoded whitespace endings repeatedly, so "/recipes%20%0a" becomes "/recipes".
         * Only the lowercase hex forms are matched; "%0A" is left in place.
         */
        while (cleansedUrl.endsWith("%20") || cleansedUrl.endsWith("%09") || cleansedUrl.endsWith("%0a") || cleansedUrl.endsWith(
                "%0d"
            )
        ) {
            cleansedUrl = cleansedUrl.dropLast(3)
        }

        if (!cleansedUrl.isNullOrBlank()) {
            val baseUrl: String = "https://shop.storefront.example"
            // Prevents a doubled or missing slash when joining: "recipes/12" gets "/" added in
            // front of it, while "/recipes/12" is appended as is.
            val cond = if (cleansedUrl[0] == '/') {
                ""
            } else {
                "/"
            }
            //this is url without scheme and host
            if (!cleansedUrl!!.startsWith("http", true) && !cleansedUrl!!.startsWith("www", true)) {
                // Anything that does not begin with http or www, in any letter case, is treated as
                // a path on the store's own host.
                cleansedUrl = baseUrl + cond + cleansedUrl
            } else if (cleansedUrl!!.startsWith("www", true)) {
                // A bare www address is given an https scheme so that the validity check below can
                // accept it.
                cleansedUrl = "https://" + cleansedUrl
            }
            // Strings that URLUtil rejects are sent to the home screen instead of returning null.
            if (!URLUtil.isValidUrl(cleansedUrl)) {
                return PromoActionType(HOME, null)
            } else if (!cleansedUrl.contains("shop.storefront.example")) {
                // Any URL whose text does not contain the store host name is handed back whole,
                // for navigateOn to ignore.
                return PromoActionType(EXTERNAL_URL, cleansedUrl)
            } else {//this is our URL
                // Renaming "filters:" turns keys such as filters:departmentId into the parameter
                // name filterSpecialdepartmentId, which the loop and the department lookup below
                // depend on.
                if (cleansedUrl.contains("filters:")) {//getting this trailing portion for some urls
                    cleansedUrl = cleansedUrl.replace("filters:", "filterSpecial")
                }
                // Encoding with this allowed set leaves the URL's structural characters intact and
                // escapes the rest. A space becomes %20 and is decoded again by pathSegments,
                // which is how tail can equal "Favorite Recipes".
                val uri = try {
                    Uri.parse(
                        Uri.encode(
                            cleansedUrl,
                            "@#&=*+-_.,:!?()/~'%"
                        )
                    )
                } catch (e: Exception) {
                    null
                }
                if (uri == null) {
                    return PromoActionType(HOME, null)
                }
                // A link with no path but a locationId becomes GHOST_STORE, carrying the location,
                // the fulfillment type and the URL. Without locationId, the link continues to the
                // checks below.
                if (uri.pathSegments.isEmpty()) {//some links have no path, only query params such as locationId
                    val tenantId = uri.getQueryParameter("locationId")
                    val fulfillmentId = uri.getQueryParameter("fulfillmentType")
                    if (tenantId != null) {
                        return PromoActionType(GHOST_STORE, tenantId, fulfillmentId, cleansedUrl)
                    }
                }
                // Only these query keys are copied into the map passed on to destinations; all
                // other keys are dropped.
                val paramsList = arrayListOf<String>("tags[]","tags","mainIngredientTags","mealTypeTags","brandId"
                    ,"departmentId","offerGroupId","limit","offset","searchTerms","locationId","pageSize","pageNumber","sortBy","mode","oobCode")

                val bundleParams = HashMap<String,String>()

                val queryParams = uri.queryParameterNames
                val path = uri.pathSegments.toList()
                for (param in queryParams){
                    //filterSpecialdepartmentId
                    val key = if (param.startsWith("filterSpecial")) param.replace("filterSpecial","") else param
                    if (paramsList.contains(key)){
                        val value = uri.getQueryParameter(param)
                        if (value != null) {
                            bundleParams.put(key, value)
                        }
                    }
                }

                // For a one-segment path, tail equals root, which is why several branches test
                // tail != root. For example, /recipes gives the gallery, while /recipes/abc gives
                // details for "abc".
                val tail = uri.lastPathSegment
                val root = path.firstOrNull()
                val search = uri.getQueryParameter("searchTerms")
                // Only the prefixed form is read here, so a plain departmentId query value reaches
                // the map but does not choose the department.
                val department = uri.getQueryParameter("filterSpecialdepartmentId")
                val tags = uri.getQueryParameter("filterSpecialtags[]")
                val brand = uri.getQueryParameter("filterSpecialbrandId")

                val oob = uri.getQueryParameter("oobCode")
                val mode = uri.getQueryParameter("mode")

                Log.d(TAG, "Mode: ${mode}")

                // With no path and no allowed parameters, there is nothing to route on, so the
                // result is HOME.
                if (!root.isNullOrBlank() || bundleParams.isNotEmpty()) {
                    // A link carrying both oobCode and mode is routed by mode alone, whatever its
                    // path. An unrecognised mode returns null rather than falling back to path
                    // routing.
                    if (!oob.isNullOrBlank() && !mode.isNullOrBlank()) {
                        return when (mode) {
                            "resetPassword" -> {
                                PromoActionType(PASSWORD_RESET, oob)
                            }

                            "updateEmail" -> {
                                PromoActionType(UPDATE_EMAIL, oob)
                            }

                            "verifyEmail" -> {
                                PromoActionType(VERIFY_EMAIL, oob)
                            }

                            else -> {
                                null
                            }
                        }
                    }
                    return when (root) {
                        "recipes" -> {
                            // Any allowed query parameter makes this a filtered gallery, even when
                            // a detail segment is also present.
                            if (bundleParams.isNotEmpty()) {
                                PromoActionType(RECIPE_GALLERY, cleansedUrl, null,null, bundleParams)
                            } else {
                                if (tail != null && tail != root) {
                                    PromoActionType(RECIPE_DETAILS, tail)
                                } else {
                                    PromoActionType(RECIPE_GALLERY, null)
                                }
                            }
                        }

                        "search" -> {
                            // Search always keeps the map, which may be empty if the link had no
                            // allowed keys.
                            PromoActionType(SEARCH_RESULTS, cleansedUrl, null, null, bundleParams)
                        }

                        "departments" -> {
                            // The filter form wins over the path:
                            // /departments/5?filters:departmentId=9 routes to department "9". A
                            // bare /departments opens the explore tab.
                            when {
                                !department.isNullOrBlank() -> {
                                    PromoActionType(DEPARTMENT, department, null, null, bundleParams)
                                }

                                tail != null && tail != root -> {
                                    PromoActionType(DEPARTMENT, tail, null, null, bundleParams)
                                }

                                else -> {
                                    PromoActionType(EXPLORE, null)
                                }
                            }
                        }

                        "loyalty" -> {
                            // Program routes need the clubs feature flag and a "programs" segment
                            // anywhere in the path. For example, /loyalty/programs/77 gives
                            // PROGRAM_DETAILS "77"; every other loyalty link stays external.
                            if (TenantFeaturesImpl.SUPPORTED_FEATURE_CLUBS && path.contains("programs")) {
                                if (bundleParams.isNotEmpty()) {
                                    PromoActionType(PROGRAM_GALLERY, cleansedUrl, null, null, bundleParams)
                                } else {
                                    if (tail != null && tail != "programs") {
                                        PromoActionType(PROGRAM_DETAILS, tail)
                                    } else {
                                        PromoActionType(PROGRAM_GALLERY, null)
                                    }
                                }
                            } else {

                                PromoActionType(EXTERNAL_URL, cleansedUrl)
                            }
                        }

                        "digital-circular" -> {

                            // The digital circular has no detail form here, so it always maps to
                            // the weekly ad.
                            PromoActionType(WEEKLY_ADD, null)
                        }

                        "pages" -> {
                            if (tail.isNullOrBlank()) {
                                PromoActionType(HOME, null)
                            } else {
                                // The last segment is the page id and the full URL goes in extra2;
                                // navigateOn reads both.
                                PromoActionType(CUSTOM_PAGE, tail, cleansedUrl,null, bundleParams)
                            }
                        }

                        "products" -> {
                            // Only an all-digit last segment counts as a product id: /products/123
                            // gives PRODUCT_DETAILS "123", while /products/abc or a bare /products
                            // goes home.
                            if (tail != null && TextUtils.isDigitsOnly(tail)) {
                                PromoActionType(PRODUCT_DETAILS, tail)
                            } else {
                                PromoActionType(HOME, null)
                            }
                        }

                        "account", "subscription" -> {
                            // The last segment is checked first, so /account/orders gives
                            // ORDER_HISTORY, and a bare /subscription matches "subscription"
                            // itself.
                            when (tail) {
                                "Favorite Recipes" -> {
                                    PromoActionType(FAVORITE_RECIPES, null)
                                }
                                "subscription" -> {
                                    PromoActionType(SUBSCRIPTIONS, null)
                                }
                                "membership" -> {
                                    PromoActionType(SUBSCRIPTIONS, null)
                                }
                                "previously-purchased" -> {
                                    PromoActionType(PAST_PURCHASES, null)
                                }

                                "orders" -> {
                                    PromoActionType(ORDER_HISTORY, null)
                                }

                                else -> {
                                    // Deeper account links are decided by the second segment.
                                    // /account/orders/order/555 has four segments with "order"
                                    // third, so it gives ORDER_DETAILS "555". A single-segment
                                    // /account returns null.
                                    if (uri.pathSegments.size>1){//what if click is on Account Menu ?
                                        when (uri.pathSegments.get(1)){
                                            "orders" -> {
                                                if (uri.pathSegments.size>3 && uri.pathSegments.get(2)=="order" && tail!=null){
                                                    PromoActionType(ORDER_DETAILS, tail)
                                                }else{
                                                    PromoActionType(EXTERNAL_URL, cleansedUrl)
                                                }
                                            }
                                            "password-recovery" -> { //do not navigate to external link; stay inside the app
                                                if (tail!=null && tail!="password-recovery"){
                                                    // The segment after password-recovery becomes extra,
                                                    // which navigateOn passes on as the reset code.
                                                    PromoActionType(PASSWORD_RESET, tail)
                                                }else{
                                                    PromoActionType(EXTERNAL_URL, cleansedUrl)
                                                }
                                            }

                                            "savings" -> {
                                                // Any account link whose second segment is savings
                                                // opens the savings center, whatever follows.
                                                PromoActionType(ACCOUNT_SAVINGS_CENTER, cleansedUrl)
                                            }
                                            else ->{
                                                PromoActionType(EXTERNAL_URL, cleansedUrl)
                                            }
                                        }
                                    }else {
                                        null
                                    }
                                }
                            }
                        }

                        "weekly-ad" -> {
                            // Only /weekly-ad/shop carries filters, to the shop view; every other
                            // weekly-ad path opens the plain weekly ad.
                            when (tail) {
                                "shop" -> {
                                    PromoActionType(WEEKLY_ADD_SHOP, null,null,null, bundleParams)
                                }

                                else -> {
                                    PromoActionType(WEEKLY_ADD, null)
                                }
                            }
                        }

                        "coupons", "promotions" -> {
                            if (bundleParams.isNotEmpty()) {
                                PromoActionType(COUPON_GALLERY, cleansedUrl, null, null, bundleParams)
                            } else {
                                // Excluding "coupons" means /promotions/coupons opens the gallery
                                // rather than looking up a coupon with that id.
                                if (tail != null && tail != root && tail != "coupons") {
                                    PromoActionType(COUPON_DETAILS, tail)
                                } else {
                                    PromoActionType(COUPON_GALLERY, null)
                                }
                            }
                        }

                        else -> {
                            when {
                                // Paths under /shop are matched only on their last segment, so
                                // /shop/coupons and /shop/flyer reuse the coupon and weekly ad
                                // routes.
                                root == "shop" && tail == "coupons" -> {
                                    if (bundleParams.isNotEmpty()) {
                                        PromoActionType(COUPON_GALLERY, cleansedUrl, null, null, bundleParams)
                                    } else {
                                        PromoActionType(COUPON_GALLERY, null)
                                    }
                                }

                                root == "shop" && tail == "flyer" -> {
                                    PromoActionType(WEEKLY_ADD, null)
                                }

                                // These are plain substring tests on the whole lowercased URL,
                                // host included, checked in the order home, explore, savings,
                                // cart; the first match wins, and a URL matching none returns
                                // null.
                                cleansedUrl.lowercase(Locale.US).contains("tabnavigation") -> {
                                    when {
                                        cleansedUrl.lowercase(Locale.US).contains("home") -> {
                                            PromoActionType(HOME, null)
                                        }

                                        cleansedUrl.lowercase(Locale.US).contains("explore") -> {
                                            PromoActionType(EXPLORE, null)
                                        }

                                        cleansedUrl.lowercase(Locale.US).contains("savings") -> {
                                            PromoActionType(SAVINGS, null)
                                        }

                                        cleansedUrl.lowercase(Locale.US).contains("cart") -> {
                                            PromoActionType(CART, null)
                                        }

                                        else -> {
                                            null
                                        }
                                    }
                                }

                                else -> {
                                    // Any other path on the store host is passed back as an
                                    // external URL.
                                    PromoActionType(EXTERNAL_URL, cleansedUrl)
                                }
                            }
                        }
                    }
                } else {
                    return PromoActionType(HOME, null)
                }
            }
        } else {
            // Blank input gives null, which navigateOn treats as no action.
            return null
        }
    }
}
