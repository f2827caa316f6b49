/*
 * Forwards the selection screen's navigation calls to the shared checkout graph actions. It offers
 * the same fifteen no-argument methods as the landing screen's directions class, and each returns
 * whatever the CheckoutNavDirections method of the same name builds. The class holds no fields, so
 * results depend only on CheckoutNavDirections, and there is no required call order.
 */
package com.dralenix.android.app.eretail.ui.account.subscriptions.selection;

import androidx.navigation.NavDirections;

import com.dralenix.android.app.eretail.CheckoutNavDirections;

public class MembershipSelectionFragmentDirections {
  /**
   * Private constructor: the class is a holder of static methods and is never created.
   */
  private MembershipSelectionFragmentDirections() {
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
   * The method name must match CheckoutNavDirections exactly, letter for letter, or this call no
   * longer compiles.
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

  /**
   * An action added to CheckoutNavDirections does not appear here by itself; this screen needs its
   * own forwarding method for each one.
   */
  public static NavDirections actionToPromotionsAndCoupons() {
    return CheckoutNavDirections.actionToPromotionsAndCoupons();
  }
}
