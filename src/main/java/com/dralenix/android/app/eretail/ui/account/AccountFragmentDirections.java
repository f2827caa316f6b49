/*
 * Builds the NavDirections objects that take the user away from the account screen; a caller
 * passes the result to a NavController, which runs the matching navigation action. Five methods
 * wrap an action id from R in an ActionOnlyNavDirections that has no arguments. Every other method
 * returns what the same-named factory on AccountNavDirections gives, so the actions held there can
 * be reached through this class as well. No state is kept, and the methods can be called in any
 * order.
 */
package com.dralenix.android.app.eretail.ui.account;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.dralenix.android.app.eretail.AccountNavDirections;
import com.dralenix.android.app.eretail.R;
import com.dralenix.android.app.eretail.model.response.navigation.NavigationItem;

public class AccountFragmentDirections {
  /**
   * The private constructor means the class is used only through its static factories; there is
   * never an instance to build.
   */
  private AccountFragmentDirections() {
  }

  /**
   * Each ActionOnlyNavDirections built here is a new object whose getActionId returns the given id
   * and whose getArguments is an empty Bundle, so the target screen receives no arguments. The id
   * must be an action that can be reached from the NavController's current destination when
   * navigate is called; otherwise navigate throws IllegalArgumentException.
   */
  @NonNull
  public static NavDirections actionAccountToUpdatePassword() {
    return new ActionOnlyNavDirections(R.id.action_account_to_update_password);
  }

  @NonNull
  public static NavDirections actionAccountToProfile() {
    return new ActionOnlyNavDirections(R.id.action_account_to_profile);
  }

  @NonNull
  public static NavDirections actionAccountToPaymentMethods() {
    return new ActionOnlyNavDirections(R.id.action_account_to_payment_methods);
  }

  @NonNull
  public static NavDirections actionAccountToOrderHistory() {
    return new ActionOnlyNavDirections(R.id.action_account_to_order_history);
  }

  /**
   * This is the last of the five actions built from an R.id in this class. The methods after it
   * only forward, so a change to their ids or arguments belongs in AccountNavDirections.
   */
  @NonNull
  public static NavDirections actionAccountToLoyalty() {
    return new ActionOnlyNavDirections(R.id.action_account_to_loyalty);
  }

  /**
   * Each method from here to the end hands back the AccountNavDirections result unchanged, so a
   * change there shows up in this class and in every other class that forwards to it.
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
   * The return type is the specific ActionToBrowseAccount, not the plain NavDirections, so callers
   * keep whatever that type adds. The NavigationItem is handed on as given, and nothing here
   * checks it for null.
   */
  @NonNull
  public static AccountNavDirections.ActionToBrowseAccount actionToBrowseAccount(NavigationItem navigationItem) {
    return AccountNavDirections.actionToBrowseAccount(navigationItem);
  }

  /**
   * Despite its account-to prefix, which the five R.id methods above share, this action is
   * forwarded to AccountNavDirections rather than built here.
   */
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

  @NonNull
  public static AccountNavDirections.ActionToFenrolorDigitalCircular actionToFenrolorDigitalCircular(@NonNull String endTime,
      @NonNull String flyerId, @NonNull String flyerRunId, @NonNull String storeLocationId) {
    return AccountNavDirections.actionToFenrolorDigitalCircular(endTime, flyerId, flyerRunId, storeLocationId);
  }

  @NonNull
  public static NavDirections actionToSavingsCenter() {
    return AccountNavDirections.actionToSavingsCenter();
  }

  @NonNull
  public static NavDirections actionToFeaturedGroup() {
    return AccountNavDirections.actionToFeaturedGroup();
  }
}
