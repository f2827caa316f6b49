/*
 * Holds the decoded body of one response as a flat set of optional fields that different requests
 * fill in different combinations. Nested values use the model types imported here, except the
 * cart, which stays a raw Gson JsonObject tree that callers must read by key.
 */
package com.dralenix.android.app.eretail.model.response.crapwrapper

import com.google.gson.JsonObject
import com.dralenix.android.app.eretail.model.SessionTag
import com.dralenix.android.app.eretail.model.response.account.CreditTransactions
import com.dralenix.android.app.eretail.model.response.cart.AddProductObject
import com.dralenix.android.app.eretail.model.response.configuration.KeyValue
import com.dralenix.android.app.eretail.model.response.coupon.OfferFilterOptions
import com.dralenix.android.app.eretail.model.response.coupon.PromotionsTracker
import com.dralenix.android.app.eretail.model.response.coupon.SavingsSummary
import com.dralenix.android.app.eretail.model.response.navigation.DepartmentMenu
import com.dralenix.android.app.eretail.model.response.navigation.NavigationItem
import com.dralenix.android.app.eretail.model.response.payment.CommercehubTokenizationConfiguration
import com.dralenix.android.app.eretail.model.response.programs.LoyaltyProgram
import com.dralenix.android.app.eretail.model.response.promo.UserEvent
import com.dralenix.android.app.eretail.model.response.promo.V3DisplayFormats
import com.dralenix.android.app.eretail.model.response.search.RecipeSuggestions
import com.dralenix.android.app.eretail.model.response.search.SearchRedirects

/**
 * The constructor has no default values, so whoever builds an Item must pass all forty-one
 * arguments, using null for those absent from a given response. Only modules,
 * configurationKeyValues and clientToken are non-nullable, so reading those three needs no null
 * check. The rest may be null and must be guarded. The amount fields (estimatedTotal, savings,
 * total, tipLimit, tprSavings, offerSavings) are Int?, so a missing amount reads as null rather
 * than zero. Every property is a val, so an Item cannot change after it is built.
 */
class Item(val modules: Modules,
                val suggestedSearchTerms: Array<String>?,
                val products: Array<AddProductObject>?,
                val suggestedRecipes: Array<RecipeSuggestions>?,
                val cart: JsonObject?,
                val sessionId: String?,
                val sessionTags: SessionTag?,
                val updatedAt: String?,
                val idToken: String?,
                val refreshToken: String?,
                val configurationKeyValues: Array<KeyValue>,
                val clientToken: String,
                val publicKeyBase64: String?,
                val suggestedRedirects: Array<SearchRedirects>?,
                val estimatedTotal: Int?,
                val savings: Int?,
                val total: Int?,
                val transactions: Array<CreditTransactions>?,
                val destinationUrl: String?,
                val name: String?,
                val userEvents: UserEvent?,
                val displayFormats: V3DisplayFormats?,
                val accessToken: String?,
                val listId: String?,
                val allowSubstitutionsByDefault: Boolean?,
                val isTippingSupported: Boolean?,
                val tipLimit: Int?,
                val savingsSummary: SavingsSummary?,
                val orderId: String?,
                val offerFilterOptions: OfferFilterOptions?,
                val authorizationId: String?,
                val commercehubProviderConfiguration: CommercehubTokenizationConfiguration?,
                val departmentMenu: DepartmentMenu?,
                val configurableHeaderItems: Array<NavigationItem>?,
                val footerTableItems: Array<NavigationItem>?,
                val socialMedia: DepartmentMenu?,
                val appDownloads: DepartmentMenu?,
                val tprSavings: Int?,
                val offerSavings: Int?,
                val promotionsTracker: Array<PromotionsTracker>?,
                val program: LoyaltyProgram?
)
