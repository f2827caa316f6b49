/*
 * Provides the checkout success screen's navigation actions. Each one is a static method that
 * calls the static method of the same name on CheckoutNavDirections and returns its NavDirections
 * unchanged. The class keeps no state and its methods never call each other, so callers may use
 * them in any order.
 */
package com.dralenix.android.app.eretail.ui.checkout.success;

import androidx.navigation.NavDirections;

import com.dralenix.android.app.eretail.CheckoutNavDirections;

public class CheckoutSuccessFragmentDirections {
  /**
   * The constructor is private so the class cannot be instantiated; it is used only through its
   * static methods.
   */
  private CheckoutSuccessFragmentDirections() {
  }

  /**
   * Nothing is passed along, so the result depends only on what
   * CheckoutNavDirections.actionToCouponDetails returns.
   */
  public static NavDirections actionToCouponDetails() {
    return CheckoutNavDirections.actionToCouponDetails();
  }

  public static NavDirections actionToProgramDetails() {
    return CheckoutNavDirections.actionToProgramDetails();
  }

  public static NavDirections actionToProductDetails() {
    return CheckoutNavDirections.actionToProductDetails();
  }

  public static NavDirections actionToPaymentInfo() {
    return CheckoutNavDirections.actionToPaymentInfo();
  }

  public static NavDirections actionToLists() {
    return CheckoutNavDirections.actionToLists();
  }

  public static NavDirections actionToCreateList() {
    return CheckoutNavDirections.actionToCreateList();
  }

  public static NavDirections actionToSaveToList() {
    return CheckoutNavDirections.actionToSaveToList();
  }

  public static NavDirections actionToViewList() {
    return CheckoutNavDirections.actionToViewList();
  }

  public static NavDirections actionToContactInfo() {
    return CheckoutNavDirections.actionToContactInfo();
  }

  /**
   * The spelling matches the CheckoutNavDirections method this one forwards to. Renaming only this
   * method changes what callers must call, not which method it calls.
   */
  public static NavDirections actionToMemebrshipSelection() {
    return CheckoutNavDirections.actionToMemebrshipSelection();
  }

  /**
   * This action is forwarded with no arguments, in the same way as the forward actions around it.
   */
  public static NavDirections actionBackToReview() {
    return CheckoutNavDirections.actionBackToReview();
  }

  public static NavDirections actionToMembershipLanding() {
    return CheckoutNavDirections.actionToMembershipLanding();
  }

  public static NavDirections actionToMembershipDetails() {
    return CheckoutNavDirections.actionToMembershipDetails();
  }

  public static NavDirections actionToViewAllProducts() {
    return CheckoutNavDirections.actionToViewAllProducts();
  }

  public static NavDirections actionToPromotionsAndCoupons() {
    return CheckoutNavDirections.actionToPromotionsAndCoupons();
  }
}
