/*
 * Gives the membership checkout screen static navigation actions, each calling the same-named
 * method on SubscriptionsNavDirections and returning its NavDirections unchanged. None of them
 * takes an argument, the class keeps no state, and the methods can be called in any order.
 */
package com.dralenix.android.app.eretail.ui.checkout;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.dralenix.android.app.eretail.SubscriptionsNavDirections;

public class MembershipCheckoutFragment2Directions {
  /**
   * Private so no instance is made; all access is through the static methods.
   */
  private MembershipCheckoutFragment2Directions() {
  }

  @NonNull
  public static NavDirections actionCheckoutToPaymentMethods() {
    return SubscriptionsNavDirections.actionCheckoutToPaymentMethods();
  }

  @NonNull
  public static NavDirections actionToMembershipDetails() {
    return SubscriptionsNavDirections.actionToMembershipDetails();
  }

  @NonNull
  public static NavDirections actionToMembershipDetailsPopLanding() {
    // Kept apart from actionToMembershipDetails, and this class does nothing to relate the two, so
    // any difference between them lies in what SubscriptionsNavDirections returns.
    return SubscriptionsNavDirections.actionToMembershipDetailsPopLanding();
  }

  @NonNull
  public static NavDirections actionToMembershipCheckout() {
    return SubscriptionsNavDirections.actionToMembershipCheckout();
  }

  @NonNull
  public static NavDirections actionPaymentToCheckout() {
    return SubscriptionsNavDirections.actionPaymentToCheckout();
  }

  @NonNull
  public static NavDirections actionToPromotionsAndCoupons() {
    return SubscriptionsNavDirections.actionToPromotionsAndCoupons();
  }

  @NonNull
  public static NavDirections actionToCouponDetails() {
    return SubscriptionsNavDirections.actionToCouponDetails();
  }

  @NonNull
  public static NavDirections actionToProgramDetails() {
    return SubscriptionsNavDirections.actionToProgramDetails();
  }

  @NonNull
  public static NavDirections actionToProductDetails() {
    return SubscriptionsNavDirections.actionToProductDetails();
  }

  @NonNull
  public static NavDirections actionToPaymentInfo() {
    return SubscriptionsNavDirections.actionToPaymentInfo();
  }

  @NonNull
  public static NavDirections actionToLists() {
    return SubscriptionsNavDirections.actionToLists();
  }

  @NonNull
  public static NavDirections actionToCreateList() {
    return SubscriptionsNavDirections.actionToCreateList();
  }

  @NonNull
  public static NavDirections actionToSaveToList() {
    return SubscriptionsNavDirections.actionToSaveToList();
  }

  @NonNull
  public static NavDirections actionToViewList() {
    return SubscriptionsNavDirections.actionToViewList();
  }

  @NonNull
  public static NavDirections actionToViewAllProducts() {
    // Like every method here, it forwards no data from the caller, so the result is fixed by
    // SubscriptionsNavDirections alone.
    return SubscriptionsNavDirections.actionToViewAllProducts();
  }
}
