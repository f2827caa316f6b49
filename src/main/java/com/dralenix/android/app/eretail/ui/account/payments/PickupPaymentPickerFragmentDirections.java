/*
 * Collects the navigation actions for one checkout-side screen as static factories with no shared
 * state. One method builds its own action from a local resource id. Every other method forwards to
 * the same-named method on CheckoutNavDirections and returns its result unchanged.
 */
package com.dralenix.android.app.eretail.ui.account.payments;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.dralenix.android.app.eretail.R;

public class PickupPaymentPickerFragmentDirections {
  /**
   * Private, so the class is never instantiated.
   */
  private PickupPaymentPickerFragmentDirections() {
  }

  public static NavDirections actionPickupTypeClose() {
    // Wraps R.id.action_pickup_type_close in an ActionOnlyNavDirections, which carries the id and
    // no arguments, building a new object on each call. The id must exist in the navigation graph
    // the caller navigates with, or the navigation library throws when the action is used.
    return new ActionOnlyNavDirections(R.id.action_pickup_type_close);
  }

  /**
   * From here on every action comes from CheckoutNavDirections. Changing an id or adding arguments
   * there changes these methods without any edit in this file.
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
    // Last forwarder; it takes and passes no arguments, like every method in this class.
    return com.dralenix.android.app.eretail.CheckoutNavDirections.actionToPromotionsAndCoupons();
  }
}
