/*
 * Offers one factory that wraps the payment-info close action id in an ActionOnlyNavDirections
 * with no arguments, for a NavController to run.
 */
package com.dralenix.android.app.eretail.ui.account;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.dralenix.android.app.eretail.R;

public class CommerceHubFragmentDirections {
  private CommerceHubFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionPaymentInfoClose() {
    return new ActionOnlyNavDirections(R.id.action_payment_info_close);
  }
}
