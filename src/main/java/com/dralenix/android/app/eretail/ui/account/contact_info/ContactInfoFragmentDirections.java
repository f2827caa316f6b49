/*
 * Builds the NavDirections for leaving the contact info screen. Each method forwards to the
 * same-named factory on CheckoutNavDirections, not AccountNavDirections, so this screen reaches
 * the checkout actions, including those back to review and into the membership screens. No state
 * is kept, and a caller passes the result to a NavController.
 */
package com.dralenix.android.app.eretail.ui.account.contact_info;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.dralenix.android.app.eretail.CheckoutNavDirections;

public class ContactInfoFragmentDirections {
  /**
   * With a private constructor and only static methods, the class is never instantiated.
   */
  private ContactInfoFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionToCouponDetails() {
    return CheckoutNavDirections.actionToCouponDetails();
  }

  @NonNull
  public static NavDirections actionToProgramDetails() {
    return CheckoutNavDirections.actionToProgramDetails();
  }

  @NonNull
  public static NavDirections actionToProductDetails() {
    return CheckoutNavDirections.actionToProductDetails();
  }

  @NonNull
  public static NavDirections actionToPaymentInfo() {
    return CheckoutNavDirections.actionToPaymentInfo();
  }

  @NonNull
  public static NavDirections actionToLists() {
    return CheckoutNavDirections.actionToLists();
  }

  @NonNull
  public static NavDirections actionToCreateList() {
    return CheckoutNavDirections.actionToCreateList();
  }

  @NonNull
  public static NavDirections actionToSaveToList() {
    return CheckoutNavDirections.actionToSaveToList();
  }

  @NonNull
  public static NavDirections actionToViewList() {
    return CheckoutNavDirections.actionToViewList();
  }

  @NonNull
  public static NavDirections actionToContactInfo() {
    return CheckoutNavDirections.actionToContactInfo();
  }

  /**
   * This calls CheckoutNavDirections.actionToMemebrshipSelection by that exact spelling, so
   * renaming the method there without changing this call breaks the build.
   */
  @NonNull
  public static NavDirections actionToMemebrshipSelection() {
    return CheckoutNavDirections.actionToMemebrshipSelection();
  }

  /**
   * The review screen reached this way gets only whatever arguments CheckoutNavDirections puts in,
   * because this method adds none.
   */
  @NonNull
  public static NavDirections actionBackToReview() {
    return CheckoutNavDirections.actionBackToReview();
  }

  @NonNull
  public static NavDirections actionToMembershipLanding() {
    return CheckoutNavDirections.actionToMembershipLanding();
  }

  @NonNull
  public static NavDirections actionToMembershipDetails() {
    return CheckoutNavDirections.actionToMembershipDetails();
  }

  @NonNull
  public static NavDirections actionToViewAllProducts() {
    return CheckoutNavDirections.actionToViewAllProducts();
  }

  @NonNull
  public static NavDirections actionToPromotionsAndCoupons() {
    return CheckoutNavDirections.actionToPromotionsAndCoupons();
  }
}
