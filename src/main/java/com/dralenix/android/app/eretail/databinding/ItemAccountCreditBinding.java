/*
 * Binds one row of the item_account_credit layout: a LinearLayout root holding a plain indicator
 * view and three text views. inflate creates the row tree and always passes it to bind, which
 * resolves the four children by ID and hands them to the private constructor; callers then read
 * the final fields directly.
 */
package com.dralenix.android.app.eretail.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dralenix.android.app.eretail.R;

public final class ItemAccountCreditBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed only as View, so any view class carrying indicator_color satisfies the lookup; nothing
   * here constrains it further.
   */
  @NonNull
  public final View indicatorColor;

  @NonNull
  public final TextView txtDateCredit;

  @NonNull
  public final TextView txtSummaryCredit;

  @NonNull
  public final TextView txtTransactionAmount;

  private ItemAccountCreditBinding(@NonNull LinearLayout rootView, @NonNull View indicatorColor,
      @NonNull TextView txtDateCredit, @NonNull TextView txtSummaryCredit,
      @NonNull TextView txtTransactionAmount) {
    this.rootView = rootView;
    this.indicatorColor = indicatorColor;
    this.txtDateCredit = txtDateCredit;
    this.txtSummaryCredit = txtSummaryCredit;
    this.txtTransactionAmount = txtTransactionAmount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAccountCreditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAccountCreditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, only supplies layout params because attachToRoot is false; attaching
    // happens afterwards through addView, which needs a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.item_account_credit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAccountCreditBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so a break out of the block carries the ID that was
    // absent, and the lookups after it are skipped.
    missingId: {
      id = R.id.indicator_color;
      View indicatorColor = ViewBindings.findChildViewById(rootView, id);
      if (indicatorColor == null) {
        break missingId;
      }

      id = R.id.txt_date_credit;
      TextView txtDateCredit = ViewBindings.findChildViewById(rootView, id);
      if (txtDateCredit == null) {
        break missingId;
      }

      id = R.id.txt_summary_credit;
      TextView txtSummaryCredit = ViewBindings.findChildViewById(rootView, id);
      if (txtSummaryCredit == null) {
        break missingId;
      }

      id = R.id.txt_transaction_amount;
      TextView txtTransactionAmount = ViewBindings.findChildViewById(rootView, id);
      if (txtTransactionAmount == null) {
        break missingId;
      }

      // Reached only after all four lookups return non-null; the root must be a LinearLayout or
      // this cast throws.
      return new ItemAccountCreditBinding((LinearLayout) rootView, indicatorColor, txtDateCredit,
          txtSummaryCredit, txtTransactionAmount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
