/*
 * Lists the navigation actions the account savings center screen can take. Each static method
 * returns whatever the AccountNavDirections method of the same name returns, with its arguments
 * forwarded in the same order. No fields exist, so there is no shared state and no required call
 * order. The method set and delegation match AccountBrowseFragmentDirections one for one. Changing
 * either class alone makes the two screens offer different actions.
 */
package com.dralenix.android.app.eretail.presentation.account.savings;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.dralenix.android.app.eretail.AccountNavDirections;
import com.dralenix.android.app.eretail.model.response.navigation.NavigationItem;

public class AccountSavingsCenterFragmentDirections {
  /**
   * The private constructor prevents instances, since every member is static.
   */
  private AccountSavingsCenterFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionToOrderHistory() {
    // A thin forward with no arguments. Any change to where this action leads belongs in
    // AccountNavDirections.actionToOrderHistory.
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
    // Forwards with nothing added. Any arguments the list screens need must therefore be handled
    // inside AccountNavDirections.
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

  @NonNull
  public static AccountNavDirections.ActionToBrowseAccount actionToBrowseAccount(@NonNull NavigationItem accountItems) {
    // The NavigationItem is passed straight through without a null check. The return keeps the
    // specific ActionToBrowseAccount type instead of widening it to NavDirections.
    return AccountNavDirections.actionToBrowseAccount(accountItems);
  }

  @NonNull
  public static NavDirections actionAccountToWeb() {
    return AccountNavDirections.actionAccountToWeb();
  }

  @NonNull
  public static NavDirections actionToHome() {
    // Returns the same action that the browse screen's actionToHome returns, because both call the
    // same AccountNavDirections method.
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
  public static AccountNavDirections.ActionToFenrolorDigitalCircular actionToFenrolorDigitalCircular(@NonNull String url,
      @NonNull String urlGoBackButtonDisplayName, @NonNull String title,
      @NonNull String shareButtonTitle) {
    // The four String parameters are forwarded by position only. Reordering them here or in the
    // call would compile but mix up url, button name, title and share title.
    return AccountNavDirections.actionToFenrolorDigitalCircular(url, urlGoBackButtonDisplayName, title, shareButtonTitle);
  }

  @NonNull
  public static NavDirections actionToSavingsCenter() {
    // Offered from the savings center screen itself, like every other action here, because this
    // list simply mirrors AccountNavDirections.
    return AccountNavDirections.actionToSavingsCenter();
  }

  @NonNull
  public static NavDirections actionToFeaturedGroup() {
    // A new action added to AccountNavDirections is not reachable from this screen until a
    // matching delegating method is added here.
    return AccountNavDirections.actionToFeaturedGroup();
  }
}
