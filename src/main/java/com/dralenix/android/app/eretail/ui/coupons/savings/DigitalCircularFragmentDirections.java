/*
 * Provides the navigation actions for the screen this class is named after. Each static method
 * forwards to the AccountNavDirections method with the same name and returns what it gets back.
 * Most methods pass nothing on. The browse-account and flyer actions forward their parameters and
 * return concrete nested action types. The class holds no state, so the methods do not depend on
 * each other or on call order.
 */
package com.dralenix.android.app.eretail.ui.coupons.savings;

import androidx.navigation.NavDirections;

import com.dralenix.android.app.eretail.AccountNavDirections;
import com.dralenix.android.app.eretail.model.response.navigation.NavigationItem;

public class DigitalCircularFragmentDirections {
  /**
   * The constructor is private so no instance is ever created; all access goes through the static
   * methods.
   */
  private DigitalCircularFragmentDirections() {
  }

  /**
   * The method has no parameters and passes nothing on, so its result is whatever
   * AccountNavDirections.actionToOrderHistory returns.
   */
  public static NavDirections actionToOrderHistory() {
    return AccountNavDirections.actionToOrderHistory();
  }

  public static NavDirections actionToOrderDetails() {
    return AccountNavDirections.actionToOrderDetails();
  }

  public static NavDirections actionToPastPurchases() {
    return AccountNavDirections.actionToPastPurchases();
  }

  public static NavDirections actionToViewAllProducts() {
    return AccountNavDirections.actionToViewAllProducts();
  }

  public static NavDirections actionToProductDetails() {
    return AccountNavDirections.actionToProductDetails();
  }

  public static NavDirections actionToCustomPage() {
    return AccountNavDirections.actionToCustomPage();
  }

  public static NavDirections actionToCouponDetails() {
    return AccountNavDirections.actionToCouponDetails();
  }

  public static NavDirections actionToProgramDetails() {
    return AccountNavDirections.actionToProgramDetails();
  }

  /**
   * This screen can return an action that targets the digital circular, because it forwards to the
   * same shared account action as the other screens.
   */
  public static NavDirections actionToDigitalCircular() {
    return AccountNavDirections.actionToDigitalCircular();
  }

  public static NavDirections actionToSearch() {
    return AccountNavDirections.actionToSearch();
  }

  public static NavDirections actionToRecipeDetails() {
    return AccountNavDirections.actionToRecipeDetails();
  }

  public static NavDirections actionToRecipeSearch() {
    return AccountNavDirections.actionToRecipeSearch();
  }

  public static NavDirections actionToCategoryProducts() {
    return AccountNavDirections.actionToCategoryProducts();
  }

  public static NavDirections actionToCoupons() {
    return AccountNavDirections.actionToCoupons();
  }

  public static NavDirections actionToPrograms() {
    return AccountNavDirections.actionToPrograms();
  }

  public static NavDirections actionToPaymentInfo() {
    return AccountNavDirections.actionToPaymentInfo();
  }

  public static NavDirections actionToLists() {
    return AccountNavDirections.actionToLists();
  }

  public static NavDirections actionToCreateList() {
    return AccountNavDirections.actionToCreateList();
  }

  public static NavDirections actionToSaveToList() {
    return AccountNavDirections.actionToSaveToList();
  }

  public static NavDirections actionToViewList() {
    return AccountNavDirections.actionToViewList();
  }

  public static NavDirections actionToCredits() {
    return AccountNavDirections.actionToCredits();
  }

  public static NavDirections actionToAccountPreferences() {
    return AccountNavDirections.actionToAccountPreferences();
  }

  public static NavDirections actionToLoginNav() {
    return AccountNavDirections.actionToLoginNav();
  }

  /**
   * The item is handed on without inspection. The return type is kept as
   * AccountNavDirections.ActionToBrowseAccount rather than NavDirections, so callers can still
   * reach that type's own members.
   */
  public static AccountNavDirections.ActionToBrowseAccount actionToBrowseAccount(NavigationItem item) {
    return AccountNavDirections.actionToBrowseAccount(item);
  }

  /**
   * The name copies actionAccountToWeb from AccountNavDirections, unlike the actionToX names
   * around it.
   */
  public static NavDirections actionAccountToWeb() {
    return AccountNavDirections.actionAccountToWeb();
  }

  public static NavDirections actionToHome() {
    return AccountNavDirections.actionToHome();
  }

  public static NavDirections actionToAccountThirdPartyLicenses() {
    return AccountNavDirections.actionToAccountThirdPartyLicenses();
  }

  public static NavDirections actionToFenrolorFlyerListing() {
    return AccountNavDirections.actionToFenrolorFlyerListing();
  }

  /**
   * The four strings are relayed in the order they arrive. Since all share the String type,
   * swapped arguments at a call site would compile. The result is the concrete nested action type.
   */
  public static AccountNavDirections.ActionToFenrolorDigitalCircular actionToFenrolorDigitalCircular(String flyerId,
      String fenrolorTitle, String flyerType, String source) {
    return AccountNavDirections.actionToFenrolorDigitalCircular(flyerId, fenrolorTitle, flyerType, source);
  }

  public static NavDirections actionToSavingsCenter() {
    return AccountNavDirections.actionToSavingsCenter();
  }

  /**
   * Each action here is tied to a method of the same name on AccountNavDirections. Removing or
   * renaming one there breaks the matching method in this class.
   */
  public static NavDirections actionToFeaturedGroup() {
    return AccountNavDirections.actionToFeaturedGroup();
  }
}
