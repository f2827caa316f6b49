/*
 * Gives the order-details screen static factories for its navigation actions, each returning a
 * NavDirections object that NavController.navigate(NavDirections) accepts. One action is built
 * here from a resource ID. Every other method forwards to AccountNavDirections, so those actions,
 * their IDs and their arguments are defined once there and shared with the other screens that
 * forward to it. The class holds no state, so its methods can be called in any order and any
 * number of times. Navigating with an action the current graph does not contain makes
 * NavController throw IllegalArgumentException.
 */
package com.dralenix.android.app.eretail.ui.orders.details;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.dralenix.android.app.eretail.AccountNavDirections;
import com.dralenix.android.app.eretail.AccountNavDirections.ActionToBrowseAccount;
import com.dralenix.android.app.eretail.AccountNavDirections.ActionToFenrolorDigitalCircular;
import com.dralenix.android.app.eretail.R;
import com.dralenix.android.app.eretail.model.response.navigation.NavigationItem;

public class OrderDetailsFragmentDirections {
  /**
   * The private constructor stops instantiation, leaving the static methods as the only way to use
   * the class.
   */
  private OrderDetailsFragmentDirections() {
  }

  /**
   * Built locally, not forwarded: ActionOnlyNavDirections holds only
   * R.id.action_to_promotions_and_coupons and an empty argument bundle, so the destination
   * receives no arguments, and each call makes a new object.
   */
  @NonNull
  public static NavDirections actionToPromotionsAndCoupons() {
    return new ActionOnlyNavDirections(R.id.action_to_promotions_and_coupons);
  }

  /**
   * From here on, each method returns AccountNavDirections' object unchanged. Renaming or removing
   * an action there breaks the matching method here at compile time, while a changed ID or
   * argument set passes straight through.
   */
  @NonNull
  public static NavDirections actionToOrderHistory() {
    return AccountNavDirections.actionToOrderHistory();
  }

  @NonNull
  public static NavDirections actionToOrderDetails() {
    return AccountNavDirections.actionToOrderDetails();
  }

  @NonNull
  public static NavDirections actionToPastPurchases() {
    return AccountNavDirections.actionToPastPurchases();
  }

  @NonNull
  public static NavDirections actionToViewAllProducts() {
    return AccountNavDirections.actionToViewAllProducts();
  }

  @NonNull
  public static NavDirections actionToProductDetails() {
    return AccountNavDirections.actionToProductDetails();
  }

  @NonNull
  public static NavDirections actionToCustomPage() {
    return AccountNavDirections.actionToCustomPage();
  }

  @NonNull
  public static NavDirections actionToCouponDetails() {
    return AccountNavDirections.actionToCouponDetails();
  }

  @NonNull
  public static NavDirections actionToProgramDetails() {
    return AccountNavDirections.actionToProgramDetails();
  }

  @NonNull
  public static NavDirections actionToDigitalCircular() {
    return AccountNavDirections.actionToDigitalCircular();
  }

  @NonNull
  public static NavDirections actionToSearch() {
    return AccountNavDirections.actionToSearch();
  }

  @NonNull
  public static NavDirections actionToRecipeDetails() {
    return AccountNavDirections.actionToRecipeDetails();
  }

  @NonNull
  public static NavDirections actionToRecipeSearch() {
    return AccountNavDirections.actionToRecipeSearch();
  }

  @NonNull
  public static NavDirections actionToCategoryProducts() {
    return AccountNavDirections.actionToCategoryProducts();
  }

  @NonNull
  public static NavDirections actionToCoupons() {
    return AccountNavDirections.actionToCoupons();
  }

  @NonNull
  public static NavDirections actionToPrograms() {
    return AccountNavDirections.actionToPrograms();
  }

  @NonNull
  public static NavDirections actionToPaymentInfo() {
    return AccountNavDirections.actionToPaymentInfo();
  }

  @NonNull
  public static NavDirections actionToLists() {
    return AccountNavDirections.actionToLists();
  }

  @NonNull
  public static NavDirections actionToCreateList() {
    return AccountNavDirections.actionToCreateList();
  }

  @NonNull
  public static NavDirections actionToSaveToList() {
    return AccountNavDirections.actionToSaveToList();
  }

  @NonNull
  public static NavDirections actionToViewList() {
    return AccountNavDirections.actionToViewList();
  }

  @NonNull
  public static NavDirections actionToCredits() {
    return AccountNavDirections.actionToCredits();
  }

  @NonNull
  public static NavDirections actionToAccountPreferences() {
    return AccountNavDirections.actionToAccountPreferences();
  }

  @NonNull
  public static NavDirections actionToLoginNav() {
    return AccountNavDirections.actionToLoginNav();
  }

  /**
   * The item may be null, as the annotation allows. It is handed on as it is, and the returned
   * ActionToBrowseAccount, not this method, decides what a null item means to the destination.
   */
  @NonNull
  public static ActionToBrowseAccount actionToBrowseAccount(@Nullable NavigationItem item) {
    return AccountNavDirections.actionToBrowseAccount(item);
  }

  @NonNull
  public static NavDirections actionAccountToWeb() {
    return AccountNavDirections.actionAccountToWeb();
  }

  @NonNull
  public static NavDirections actionToHome() {
    return AccountNavDirections.actionToHome();
  }

  @NonNull
  public static NavDirections actionToAccountThirdPartyLicenses() {
    return AccountNavDirections.actionToAccountThirdPartyLicenses();
  }

  @NonNull
  public static NavDirections actionToFenrolorFlyerListing() {
    return AccountNavDirections.actionToFenrolorFlyerListing();
  }

  /**
   * All four parameters are String and carry no nullability annotation, so the compiler cannot
   * catch swapped arguments. They must stay in the order flyerId, storeId, fenrolorMerchantId,
   * locale to match the call below.
   */
  @NonNull
  public static ActionToFenrolorDigitalCircular actionToFenrolorDigitalCircular(String flyerId,
      String storeId, String fenrolorMerchantId, String locale) {
    return AccountNavDirections.actionToFenrolorDigitalCircular(flyerId, storeId, fenrolorMerchantId,
        locale);
  }

  /**
   * These last actions follow the same forwarding pattern. A shared action added to
   * AccountNavDirections is not reachable through this class until a matching method is added
   * here.
   */
  @NonNull
  public static NavDirections actionToSavingsCenter() {
    return AccountNavDirections.actionToSavingsCenter();
  }

  @NonNull
  public static NavDirections actionToFeaturedGroup() {
    return AccountNavDirections.actionToFeaturedGroup();
  }
}
