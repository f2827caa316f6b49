/*
 * Hands out checkout-flow navigation requests. Each static method wraps one R.id action in a fresh
 * ActionOnlyNavDirections for a NavController to follow, and none carries arguments, so a
 * destination that needs data must get it some other way.
 */
package com.dralenix.android.app.eretail;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

public class CheckoutNavDirections {
  /**
   * The private constructor keeps the class to its static methods, so no instance is ever made.
   */
  private CheckoutNavDirections() {
  }

  /**
   * Each call builds a new object, so callers may keep or drop the result freely. The action id
   * must be reachable from the current destination, or the NavController rejects the navigation.
   */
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
  public static NavDirections actionToContactInfo() {
    return new ActionOnlyNavDirections(R.id.action_to_contact_info);
  }

  /**
   * The method name and the id both keep the spelling "Memebrship" as they stand, so callers must
   * use that exact spelling.
   */
  @NonNull
  public static NavDirections actionToMemebrshipSelection() {
    return new ActionOnlyNavDirections(R.id.action_to_memebrship_selection);
  }

  /**
   * Like every other method here, this carries only the action id, with no arguments.
   */
  @NonNull
  public static NavDirections actionBackToReview() {
    return new ActionOnlyNavDirections(R.id.action_back_to_review);
  }

  @NonNull
  public static NavDirections actionToMembershipLanding() {
    return new ActionOnlyNavDirections(R.id.action_to_membership_landing);
  }

  @NonNull
  public static NavDirections actionToMembershipDetails() {
    return new ActionOnlyNavDirections(R.id.action_to_membership_details);
  }

  @NonNull
  public static NavDirections actionToViewAllProducts() {
    return new ActionOnlyNavDirections(R.id.action_to_view_all_products);
  }

  @NonNull
  public static NavDirections actionToPromotionsAndCoupons() {
    return new ActionOnlyNavDirections(R.id.action_to_promotions_and_coupons);
  }
}
