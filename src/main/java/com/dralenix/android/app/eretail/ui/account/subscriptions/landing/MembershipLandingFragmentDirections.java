/*
 * Gives the membership landing screen the checkout graph's shared navigation actions under its own
 * class name. Each static method takes no arguments, forwards to the CheckoutNavDirections method
 * of the same name and returns that NavDirections as is, so destinations and defaults are decided
 * there alone. Nothing is stored, and the methods can be called in any order.
 */
package com.dralenix.android.app.eretail.ui.account.subscriptions.landing;

import androidx.navigation.NavDirections;

import com.dralenix.android.app.eretail.CheckoutNavDirections;

public class MembershipLandingFragmentDirections {
  /**
   * Private so the class is never instantiated and is used only through its static methods.
   */
  private MembershipLandingFragmentDirections() {
  }

  /**
   * Every method below has this same one-line form; none adds arguments, checks or logic to what
   * CheckoutNavDirections returns.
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

  public static NavDirections actionToMemebrshipSelection() {
    return CheckoutNavDirections.actionToMemebrshipSelection();
  }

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

  /**
   * Any change to where this action leads belongs in CheckoutNavDirections, since this method only
   * passes its result through.
   */
  public static NavDirections actionToPromotionsAndCoupons() {
    return CheckoutNavDirections.actionToPromotionsAndCoupons();
  }
}
