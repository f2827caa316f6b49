/*
 * Provides the modify-order search screen's navigation actions as static methods returning
 * NavDirections. All of them forward to ModifyOrderDirections, giving the same shared actions as
 * ModifyCartFragmentDirections but without its cart-to-search action.
 */
package com.dralenix.android.app.eretail.ui.orders.modify;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.dralenix.android.app.eretail.ModifyOrderDirections;

public class ModifySearchFragmentDirections {
  /**
   * Private so no instance exists; only the static methods are used.
   */
  private ModifySearchFragmentDirections() {
  }

  /**
   * Each result comes straight from ModifyOrderDirections, with no added arguments.
   */
  @NonNull
  public static NavDirections actionToProductDetails() {
    return ModifyOrderDirections.actionToProductDetails();
  }

  @NonNull
  public static NavDirections actionToCouponDetails() {
    return ModifyOrderDirections.actionToCouponDetails();
  }

  @NonNull
  public static NavDirections actionToProgramDetails() {
    return ModifyOrderDirections.actionToProgramDetails();
  }

  @NonNull
  public static NavDirections actionToLists() {
    return ModifyOrderDirections.actionToLists();
  }

  @NonNull
  public static NavDirections actionToCreateList() {
    return ModifyOrderDirections.actionToCreateList();
  }

  @NonNull
  public static NavDirections actionToSaveToList() {
    return ModifyOrderDirections.actionToSaveToList();
  }

  @NonNull
  public static NavDirections actionToSearch() {
    return ModifyOrderDirections.actionToSearch();
  }
}
