/*
 * Collects the navigation actions available from the order-history screen as static factories
 * returning NavDirections for NavController.navigate(NavDirections). Only the move from history to
 * a single order's details is built in this class. All other methods return the objects
 * AccountNavDirections creates, which keeps shared actions and their arguments defined in one
 * place. There are no fields, so calls need no particular order.
 */
package com.dralenix.android.app.eretail.ui.orders.history;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.dralenix.android.app.eretail.AccountNavDirections;
import com.dralenix.android.app.eretail.AccountNavDirections.ActionToBrowseAccount;
import com.dralenix.android.app.eretail.AccountNavDirections.ActionToFenrolorDigitalCircular;
import com.dralenix.android.app.eretail.R;
import com.dralenix.android.app.eretail.model.response.navigation.NavigationItem;

public class OrderHistoryFragmentDirections {
  /**
   * Private so the class is never instantiated; callers use the static methods directly.
   */
  private OrderHistoryFragmentDirections() {
  }

  /**
   * Uses the screen-specific action R.id.action_order_history_to_order_details with
   * ActionOnlyNavDirections, which carries an empty argument bundle, so this action's bundle gives
   * the destination no order identifier.
   */
  @NonNull
  public static NavDirections actionOrderHistoryToOrderDetails() {
    return new ActionOnlyNavDirections(R.id.action_order_history_to_order_details);
  }

  @NonNull
  public static NavDirections actionToOrderHistory() {
    return AccountNavDirections.actionToOrderHistory();
  }

  /**
   * This differs from actionOrderHistoryToOrderDetails above: it returns the shared action from
   * AccountNavDirections, whose ID is set there, so the two methods need not yield the same action
   * ID.
   */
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
   * The nullable item is passed through as the same reference. Null is accepted here, and what it
   * means is left to the returned ActionToBrowseAccount.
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
   * The four String arguments are forwarded in the same order. Since their types match, swapping
   * flyerId and storeId, for example, would still compile but send each value under the other's
   * name.
   */
  @NonNull
  public static ActionToFenrolorDigitalCircular actionToFenrolorDigitalCircular(String flyerId,
      String storeId, String fenrolorMerchantId, String locale) {
    return AccountNavDirections.actionToFenrolorDigitalCircular(flyerId, storeId, fenrolorMerchantId,
        locale);
  }

  @NonNull
  public static NavDirections actionToSavingsCenter() {
    return AccountNavDirections.actionToSavingsCenter();
  }

  /**
   * This ends the forwarding set. Each method returns the AccountNavDirections result directly, so
   * its action ID and arguments change only when that class changes.
   */
  @NonNull
  public static NavDirections actionToFeaturedGroup() {
    return AccountNavDirections.actionToFeaturedGroup();
  }
}
