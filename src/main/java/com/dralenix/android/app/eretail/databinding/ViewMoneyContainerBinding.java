/*
 * Binds view_money_container, a LinearLayout root holding nine TextViews, into final fields.
 * inflate creates the views and passes the root to bind. bind checks the nine ids one by one and
 * builds the instance only when all are present; otherwise it throws a NullPointerException naming
 * the first missing id.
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

public final class ViewMoneyContainerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Set only by the private constructor from the view found under bottom_price; like every field
   * here it is non-null once an instance exists.
   */
  @NonNull
  public final TextView bottomPrice;

  @NonNull
  public final TextView topPrice;

  @NonNull
  public final TextView txtCentAmount;

  @NonNull
  public final TextView txtDollarAmount;

  @NonNull
  public final TextView txtDollarSign;

  @NonNull
  public final TextView txtEa;

  @NonNull
  public final TextView txtPreCurserAmount;

  @NonNull
  public final TextView txtPreCurserAmount2;

  @NonNull
  public final TextView txtPreCurserUnits;

  /**
   * All nine child parameters share the TextView type, so the call in bind must pass them in
   * exactly this order; swapping two still compiles but binds each field to the other's view.
   */
  private ViewMoneyContainerBinding(@NonNull LinearLayout rootView, @NonNull TextView bottomPrice,
      @NonNull TextView topPrice, @NonNull TextView txtCentAmount,
      @NonNull TextView txtDollarAmount, @NonNull TextView txtDollarSign, @NonNull TextView txtEa,
      @NonNull TextView txtPreCurserAmount, @NonNull TextView txtPreCurserAmount2,
      @NonNull TextView txtPreCurserUnits) {
    this.rootView = rootView;
    this.bottomPrice = bottomPrice;
    this.topPrice = topPrice;
    this.txtCentAmount = txtCentAmount;
    this.txtDollarAmount = txtDollarAmount;
    this.txtDollarSign = txtDollarSign;
    this.txtEa = txtEa;
    this.txtPreCurserAmount = txtPreCurserAmount;
    this.txtPreCurserAmount2 = txtPreCurserAmount2;
    this.txtPreCurserUnits = txtPreCurserUnits;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMoneyContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMoneyContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never handed to the inflater; the addView below does the attaching and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.view_money_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMoneyContainerBinding bind(@NonNull View rootView) {
    // Holds the id of the current lookup so that the failure path can name it.
    int id;
    missingId: {
      // Ids are checked in alphabetical order, bottom_price first and txt_pre_curser_units last;
      // if both txt_ea and txt_cent_amount are absent, the message names txt_cent_amount because
      // it is checked earlier.
      id = R.id.bottom_price;
      TextView bottomPrice = ViewBindings.findChildViewById(rootView, id);
      if (bottomPrice == null) {
        break missingId;
      }

      id = R.id.top_price;
      TextView topPrice = ViewBindings.findChildViewById(rootView, id);
      if (topPrice == null) {
        break missingId;
      }

      id = R.id.txt_cent_amount;
      TextView txtCentAmount = ViewBindings.findChildViewById(rootView, id);
      if (txtCentAmount == null) {
        break missingId;
      }

      id = R.id.txt_dollar_amount;
      TextView txtDollarAmount = ViewBindings.findChildViewById(rootView, id);
      if (txtDollarAmount == null) {
        break missingId;
      }

      id = R.id.txt_dollar_sign;
      TextView txtDollarSign = ViewBindings.findChildViewById(rootView, id);
      if (txtDollarSign == null) {
        break missingId;
      }

      id = R.id.txt_ea;
      TextView txtEa = ViewBindings.findChildViewById(rootView, id);
      if (txtEa == null) {
        break missingId;
      }

      id = R.id.txt_pre_curser_amount;
      TextView txtPreCurserAmount = ViewBindings.findChildViewById(rootView, id);
      if (txtPreCurserAmount == null) {
        break missingId;
      }

      // txt_pre_curser_amount2 is an id separate from txt_pre_curser_amount, so the layout must
      // define both.
      id = R.id.txt_pre_curser_amount2;
      TextView txtPreCurserAmount2 = ViewBindings.findChildViewById(rootView, id);
      if (txtPreCurserAmount2 == null) {
        break missingId;
      }

      id = R.id.txt_pre_curser_units;
      TextView txtPreCurserUnits = ViewBindings.findChildViewById(rootView, id);
      if (txtPreCurserUnits == null) {
        break missingId;
      }

      return new ViewMoneyContainerBinding((LinearLayout) rootView, bottomPrice, topPrice,
          txtCentAmount, txtDollarAmount, txtDollarSign, txtEa, txtPreCurserAmount,
          txtPreCurserAmount2, txtPreCurserUnits);
    }
    // For an absent txt_ea the message reads "Missing required view with ID: <package>:id/txt_ea".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
