/*
 * Gives typed access to the pickup payment-type layout: a LinearLayout root with five TextViews,
 * one each for cash, check, credit, debit and EBT, plus an androidx Toolbar and an included
 * toolbar title layout. bind finds the seven children by id in a fixed order and wraps the
 * included one in a ToolbarTitleBinding. It throws a NullPointerException naming the first id it
 * cannot find, so a returned binding always holds all seven.
 */
package com.dralenix.android.app.eretail.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dralenix.android.app.eretail.R;

public final class FragmentPickupTypePickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The five item fields are plain TextViews, and bind requires all five, so a layout that omits
   * one payment type fails to bind.
   */
  @NonNull
  public final TextView itemCash;

  @NonNull
  public final TextView itemCheck;

  @NonNull
  public final TextView itemCredit;

  @NonNull
  public final TextView itemDebit;

  @NonNull
  public final TextView itemEbt;

  @NonNull
  public final ToolbarTitleBinding toolbarLayout;

  @NonNull
  public final Toolbar toolbarPickupPayment;

  private FragmentPickupTypePickerBinding(@NonNull LinearLayout rootView,
      @NonNull TextView itemCash, @NonNull TextView itemCheck, @NonNull TextView itemCredit,
      @NonNull TextView itemDebit, @NonNull TextView itemEbt,
      @NonNull ToolbarTitleBinding toolbarLayout, @NonNull Toolbar toolbarPickupPayment) {
    this.rootView = rootView;
    this.itemCash = itemCash;
    this.itemCheck = itemCheck;
    this.itemCredit = itemCredit;
    this.itemDebit = itemDebit;
    this.itemEbt = itemEbt;
    this.toolbarLayout = toolbarLayout;
    this.toolbarPickupPayment = toolbarPickupPayment;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPickupTypePickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPickupTypePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used for layout params only. Attaching is the separate step after, which needs
    // parent non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_pickup_type_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPickupTypePickerBinding bind(@NonNull View rootView) {
    // id is set before each lookup so the code after the labeled block can name the failing view.
    // For example, if item_debit is absent, the message names it, and item_ebt, toolbar_layout and
    // toolbar_pickup_payment are skipped.
    int id;
    missingId: {
      id = R.id.item_cash;
      // findChildViewById returns null when no descendant of rootView has the id. A view with the
      // id that is not a TextView throws ClassCastException instead.
      TextView itemCash = ViewBindings.findChildViewById(rootView, id);
      if (itemCash == null) {
        break missingId;
      }

      id = R.id.item_check;
      TextView itemCheck = ViewBindings.findChildViewById(rootView, id);
      if (itemCheck == null) {
        break missingId;
      }

      id = R.id.item_credit;
      TextView itemCredit = ViewBindings.findChildViewById(rootView, id);
      if (itemCredit == null) {
        break missingId;
      }

      id = R.id.item_debit;
      TextView itemDebit = ViewBindings.findChildViewById(rootView, id);
      if (itemDebit == null) {
        break missingId;
      }

      id = R.id.item_ebt;
      TextView itemEbt = ViewBindings.findChildViewById(rootView, id);
      if (itemEbt == null) {
        break missingId;
      }

      id = R.id.toolbar_layout;
      View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }
      // The included view is handed to ToolbarTitleBinding.bind before toolbar_pickup_payment is
      // searched, and the field keeps that nested binding rather than the view.
      ToolbarTitleBinding binding_toolbarLayout = ToolbarTitleBinding.bind(toolbarLayout);

      id = R.id.toolbar_pickup_payment;
      Toolbar toolbarPickupPayment = ViewBindings.findChildViewById(rootView, id);
      if (toolbarPickupPayment == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, not looked up, so bind throws ClassCastException for any
      // other root class.
      return new FragmentPickupTypePickerBinding((LinearLayout) rootView, itemCash, itemCheck,
          itemCredit, itemDebit, itemEbt, binding_toolbarLayout, toolbarPickupPayment);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
