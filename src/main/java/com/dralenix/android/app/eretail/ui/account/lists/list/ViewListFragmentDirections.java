/*
 * Collects static navigation-action factories for the view-list screen, each handing off to the
 * same-named AccountNavDirections factory. The delegate's result is returned untouched, and the
 * class holds no fields, so its factories can be called independently. Factories without
 * parameters yield NavDirections. The two with parameters relay a NavigationItem or four strings
 * and return the delegate's nested action types unchanged.
 */
package com.dralenix.android.app.eretail.ui.account.lists.list;

import androidx.navigation.NavDirections;

import com.dralenix.android.app.eretail.AccountNavDirections;
import com.dralenix.android.app.eretail.model.response.navigation.NavigationItem;

public class ViewListFragmentDirections {
  /**
   * Instantiation is prevented by this private constructor, leaving only the static factories.
   */
  private ViewListFragmentDirections() {
  }

  /**
   * Each method is a straight pass-through, so the returned action and its contents come wholly
   * from AccountNavDirections.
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
   * Keeping the nested ActionToBrowseAccount type as the return type spares callers a cast when
   * they use its members. navigationItem is forwarded unchanged and is not checked for null here.
   */
  public static AccountNavDirections.ActionToBrowseAccount actionToBrowseAccount(NavigationItem navigationItem) {
    return AccountNavDirections.actionToBrowseAccount(navigationItem);
  }

  /**
   * The "Account" infix matches the delegate's method name exactly, so both names must move
   * together on a rename.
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
   * These four String arguments are relayed positionally, so a mix-up such as exchanging the
   * publish URL with the placement URL would compile unnoticed. The parameter order must keep
   * matching the delegate's.
   */
  public static AccountNavDirections.ActionToFenrolorDigitalCircular actionToFenrolorDigitalCircular(String fenrolorDigitalPublishUrl,
      String fenrolorPlacementId, String fenrolorPlacementUrl, String fenrolorSiteSubpages) {
    return AccountNavDirections.actionToFenrolorDigitalCircular(fenrolorDigitalPublishUrl, fenrolorPlacementId,
        fenrolorPlacementUrl, fenrolorSiteSubpages);
  }

  public static NavDirections actionToSavingsCenter() {
    return AccountNavDirections.actionToSavingsCenter();
  }

  /**
   * Ends the set with the same direct delegation and no extra checks.
   */
  public static NavDirections actionToFeaturedGroup() {
    return AccountNavDirections.actionToFeaturedGroup();
  }
}
