/*
 * Gathers the subscriptions graph's navigation requests as static factories, each wrapping one
 * R.id action in a new ActionOnlyNavDirections with no arguments. actionCheckoutToPaymentMethods
 * and actionPaymentToCheckout move between checkout and payment methods. Most of the remaining
 * methods repeat action ids that CheckoutNavDirections also offers.
 */
package com.dralenix.android.app.eretail;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

public class SubscriptionsNavDirections {
  /**
   * The private constructor limits the class to its static methods.
   */
  private SubscriptionsNavDirections() {
  }

  @NonNull
  public static NavDirections actionCheckoutToPaymentMethods() {
    return new ActionOnlyNavDirections(R.id.action_checkout_to_payment_methods);
  }

  @NonNull
  public static NavDirections actionToMembershipDetails() {
    return new ActionOnlyNavDirections(R.id.action_to_membership_details);
  }

  /**
   * This method has its own action id, separate from actionToMembershipDetails. Any back-stack
   * popping that the name suggests is set on the action in the navigation graph, since this object
   * carries only the id.
   */
  @NonNull
  public static NavDirections actionToMembershipDetailsPopLanding() {
    return new ActionOnlyNavDirections(R.id.action_to_membership_details_pop_landing);
  }

  @NonNull
  public static NavDirections actionToMembershipCheckout() {
    return new ActionOnlyNavDirections(R.id.action_to_membership_checkout);
  }

  /**
   * This pairs with actionCheckoutToPaymentMethods as the way back. Neither action carries
   * arguments, so any payment choice must reach checkout by some other route.
   */
  @NonNull
  public static NavDirections actionPaymentToCheckout() {
    return new ActionOnlyNavDirections(R.id.action_payment_to_checkout);
  }

  @NonNull
  public static NavDirections actionToPromotionsAndCoupons() {
    return new ActionOnlyNavDirections(R.id.action_to_promotions_and_coupons);
  }

  @NonNull
  public static NavDirections actionToCouponDetails() {
    return new ActionOnlyNavDirections(R.id.action_to_coupon_details);
  }

  @NonNull
  public static NavDirections actionToProgramDetails() {
    return new ActionOnlyNavDirections(R.id.action_to_program_details);
  }

  @NonNull
  public static NavDirections actionToProductDetails() {
    return new ActionOnlyNavDirections(R.id.action_to_product_details);
  }

  @NonNull
  public static NavDirections actionToPaymentInfo() {
    return new ActionOnlyNavDirections(R.id.action_to_payment_info);
  }

  @NonNull
  public static NavDirections actionToLists() {
    return new ActionOnlyNavDirections(R.id.action_to_lists);
  }

  @NonNull
  public static NavDirections actionToCreateList() {
    return new ActionOnlyNavDirections(R.id.action_to_create_list);
  }

  @NonNull
  public static NavDirections actionToSaveToList() {
    return new ActionOnlyNavDirections(R.id.action_to_save_to_list);
  }

  @NonNull
  public static NavDirections actionToViewList() {
    return new ActionOnlyNavDirections(R.id.action_to_view_list);
  }

  @NonNull
  public static NavDirections actionToViewAllProducts() {
    return new ActionOnlyNavDirections(R.id.action_to_view_all_products);
  }
}
