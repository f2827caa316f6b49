/*
 * Lists, as static factories, the navigation actions one screen may take. Every one forwards to
 * the same-named method on CheckoutNavDirections and returns its result unchanged. The class keeps
 * no state, takes no arguments and needs no call order. Its methods mirror the pickup payment
 * picker directions, except that this class has no local close action.
 */
package com.dralenix.android.app.eretail.ui.account.subscriptions.details;

import androidx.navigation.NavDirections;

public class SubscriptionDetailsFragmentDirections {
  /**
   * Private, so no instance is ever created.
   */
  private SubscriptionDetailsFragmentDirections() {
  }

  /**
   * Although this class sits in an account package, its actions come from CheckoutNavDirections,
   * not AccountNavDirections, so account-graph changes do not affect it.
   */
  public static NavDirections actionToCouponDetails() {
    return com.dralenix.android.app.eretail.CheckoutNavDirections.actionToCouponDetails();
  }

  public static NavDirections actionToProgramDetails() {
    return com.dralenix.android.app.eretail.CheckoutNavDirections.actionToProgramDetails();
  }

  public static NavDirections actionToProductDetails() {
    return com.dralenix.android.app.eretail.CheckoutNavDirections.actionToProductDetails();
  }

  public static NavDirections actionToPaymentInfo() {
    return com.dralenix.android.app.eretail.CheckoutNavDirections.actionToPaymentInfo();
  }

  public static NavDirections actionToLists() {
    return com.dralenix.android.app.eretail.CheckoutNavDirections.actionToLists();
  }

  public static NavDirections actionToCreateList() {
    return com.dralenix.android.app.eretail.CheckoutNavDirections.actionToCreateList();
  }

  public static NavDirections actionToSaveToList() {
    return com.dralenix.android.app.eretail.CheckoutNavDirections.actionToSaveToList();
  }

  public static NavDirections actionToViewList() {
    return com.dralenix.android.app.eretail.CheckoutNavDirections.actionToViewList();
  }

  public static NavDirections actionToContactInfo() {
    return com.dralenix.android.app.eretail.CheckoutNavDirections.actionToContactInfo();
  }

  public static NavDirections actionToMemebrshipSelection() {
    return com.dralenix.android.app.eretail.CheckoutNavDirections.actionToMemebrshipSelection();
  }

  public static NavDirections actionBackToReview() {
    return com.dralenix.android.app.eretail.CheckoutNavDirections.actionBackToReview();
  }

  public static NavDirections actionToMembershipLanding() {
    return com.dralenix.android.app.eretail.CheckoutNavDirections.actionToMembershipLanding();
  }

  public static NavDirections actionToMembershipDetails() {
    return com.dralenix.android.app.eretail.CheckoutNavDirections.actionToMembershipDetails();
  }

  public static NavDirections actionToViewAllProducts() {
    return com.dralenix.android.app.eretail.CheckoutNavDirections.actionToViewAllProducts();
  }

  public static NavDirections actionToPromotionsAndCoupons() {
    // Final forwarder. A checkout action missing from this list cannot be reached through this
    // class, even if CheckoutNavDirections defines it.
    return com.dralenix.android.app.eretail.CheckoutNavDirections.actionToPromotionsAndCoupons();
  }
}
