/*
 * Supplies the modify-order screens' navigation requests. Each static method wraps one R.id action
 * in a new ActionOnlyNavDirections with no arguments, for a NavController to follow.
 */
package com.dralenix.android.app.eretail;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

public class ModifyOrderDirections {
  private ModifyOrderDirections() {
  }

  @NonNull
  public static NavDirections actionToProductDetails() {
    return new ActionOnlyNavDirections(R.id.action_to_product_details);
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

  /**
   * actionToSearch is the only method here that CheckoutNavDirections lacks. The other six reuse
   * the same action ids as that class.
   */
  @NonNull
  public static NavDirections actionToSearch() {
    return new ActionOnlyNavDirections(R.id.action_to_search);
  }
}
