/*
 * Supplies NavDirections for navigation out of the checkout screen through static factory methods.
 * Two actions, to checkout success and to payment methods, are built here from generated resource
 * ids. Every other method forwards unchanged to the method of the same name on
 * CheckoutNavDirections, so that class decides the destinations and arguments for those. Callers
 * pass the returned object to a NavController.
 */
package com.dralenix.android.app.eretail.presentation.checkout;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.dralenix.android.app.eretail.CheckoutNavDirections;
import com.dralenix.android.app.eretail.R;

public class CheckoutFragmentDirections {
  /**
   * Private so that this class, which holds only static factories, cannot be instantiated.
   */
  private CheckoutFragmentDirections() {
  }

  public static NavDirections actionCheckoutToCheckoutSuccess() {
    // ActionOnlyNavDirections carries only this action id and an empty argument bundle, so the
    // destination receives no arguments from it; NavController.navigate throws if the current
    // destination has no action with this id.
    return new ActionOnlyNavDirections(R.id.action_checkout_to_checkout_success);
  }

  public static NavDirections actionCheckoutToPaymentMethods() {
    // Built the same way as the success action, with only an id and no arguments, so the payment
    // methods screen must get any data it needs some other way.
    return new ActionOnlyNavDirections(R.id.action_checkout_to_payment_methods);
  }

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
   * The method name is spelled exactly as on CheckoutNavDirections, so renaming one side without
   * the other breaks compilation.
   */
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

  public static NavDirections actionToPromotionsAndCoupons() {
    return CheckoutNavDirections.actionToPromotionsAndCoupons();
  }
}
