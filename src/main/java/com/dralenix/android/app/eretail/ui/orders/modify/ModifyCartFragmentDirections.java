/*
 * Static navigation factories for the modify-order cart screen, each returning NavDirections.
 * Apart from the move to the search screen, every method forwards to ModifyOrderDirections, which
 * defines the actions shared by the modify-order screens.
 */
package com.dralenix.android.app.eretail.ui.orders.modify;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.dralenix.android.app.eretail.ModifyOrderDirections;
import com.dralenix.android.app.eretail.R;

public class ModifyCartFragmentDirections {
  private ModifyCartFragmentDirections() {
  }

  /**
   * This is the only locally built action: ActionOnlyNavDirections with this ID and an empty
   * argument bundle.
   */
  @NonNull
  public static NavDirections actionModifyOrderCartToModifyOrderSearch() {
    return new ActionOnlyNavDirections(R.id.action_modify_order_cart_to_modify_order_search);
  }

  /**
   * Forwarded actions return ModifyOrderDirections' objects unchanged, so their IDs and arguments
   * are set there.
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
