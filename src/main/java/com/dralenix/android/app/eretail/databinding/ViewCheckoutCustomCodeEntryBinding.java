/*
 * Wraps the view_checkout_custom_code_entry layout and exposes its button, ERetailEditText, inner
 * LinearLayout and two TextViews as final public fields. Both inflate overloads end in bind, and
 * bind can also wrap a root inflated elsewhere. bind looks up every child before it calls the
 * private constructor, so an instance never exists with a missing view.
 */
package com.dralenix.android.app.eretail.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dralenix.android.app.eretail.R;
import com.dralenix.android.app.eretail.ui.util.ERetailEditText;

public final class ViewCheckoutCustomCodeEntryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnAddCode;

  @NonNull
  public final ERetailEditText editCodeNumber;

  @NonNull
  public final LinearLayout linearCodeEntry;

  @NonNull
  public final TextView txtGiftCardExtra;

  @NonNull
  public final TextView txtTitleCodeEntry;

  private ViewCheckoutCustomCodeEntryBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnAddCode, @NonNull ERetailEditText editCodeNumber,
      @NonNull LinearLayout linearCodeEntry, @NonNull TextView txtGiftCardExtra,
      @NonNull TextView txtTitleCodeEntry) {
    this.rootView = rootView;
    this.btnAddCode = btnAddCode;
    this.editCodeNumber = editCodeNumber;
    this.linearCodeEntry = linearCodeEntry;
    this.txtGiftCardExtra = txtGiftCardExtra;
    this.txtTitleCodeEntry = txtTitleCodeEntry;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCheckoutCustomCodeEntryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCheckoutCustomCodeEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so the root still gets layout params from parent
    // and the addView below does the attaching; parent must be non-null whenever attachToParent is
    // true, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.view_checkout_custom_code_entry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCheckoutCustomCodeEntryBinding bind(@NonNull View rootView) {
    // Updated before each lookup so that, after a break, it still holds the id of the view that
    // was not found.
    int id;
    missingId: {
      id = R.id.btn_add_code;
      Button btnAddCode = ViewBindings.findChildViewById(rootView, id);
      if (btnAddCode == null) {
        break missingId;
      }

      id = R.id.edit_code_number;
      ERetailEditText editCodeNumber = ViewBindings.findChildViewById(rootView, id);
      if (editCodeNumber == null) {
        break missingId;
      }

      id = R.id.linear_code_entry;
      LinearLayout linearCodeEntry = ViewBindings.findChildViewById(rootView, id);
      if (linearCodeEntry == null) {
        break missingId;
      }

      id = R.id.txt_gift_card_extra;
      TextView txtGiftCardExtra = ViewBindings.findChildViewById(rootView, id);
      if (txtGiftCardExtra == null) {
        break missingId;
      }

      id = R.id.txt_title_code_entry;
      TextView txtTitleCodeEntry = ViewBindings.findChildViewById(rootView, id);
      if (txtTitleCodeEntry == null) {
        break missingId;
      }

      return new ViewCheckoutCustomCodeEntryBinding((LinearLayout) rootView, btnAddCode,
          editCodeNumber, linearCodeEntry, txtGiftCardExtra, txtTitleCodeEntry);
    }
    // getResourceName returns the package:type/entry form, so an absent add button gives "Missing
    // required view with ID: <package>:id/btn_add_code".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
