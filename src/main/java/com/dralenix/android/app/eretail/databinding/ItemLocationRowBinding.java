/*
 * Maps the location row layout onto typed fields: inflate builds item_location_row, bind finds a
 * divider and six text views under the LinearLayout root, and the private constructor stores them.
 * The seven lookups run in a fixed order, and the first one that comes back null ends the search
 * with an exception naming that view, so a caller never gets a partly filled binding. Fields are
 * final, and calling bind again on the same root yields a new object holding the same views.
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

public final class ItemLocationRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Held as a plain View, so a view of any type under this id satisfies the lookup and no narrower
   * cast is made.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final TextView txtLocationAddress;

  @NonNull
  public final TextView txtLocationDistance;

  @NonNull
  public final TextView txtLocationName;

  @NonNull
  public final TextView txtLocationPhone;

  @NonNull
  public final TextView txtPreviouslyShopped;

  @NonNull
  public final TextView txtSelected;

  private ItemLocationRowBinding(@NonNull LinearLayout rootView, @NonNull View divider,
      @NonNull TextView txtLocationAddress, @NonNull TextView txtLocationDistance,
      @NonNull TextView txtLocationName, @NonNull TextView txtLocationPhone,
      @NonNull TextView txtPreviouslyShopped, @NonNull TextView txtSelected) {
    this.rootView = rootView;
    this.divider = divider;
    this.txtLocationAddress = txtLocationAddress;
    this.txtLocationDistance = txtLocationDistance;
    this.txtLocationName = txtLocationName;
    this.txtLocationPhone = txtLocationPhone;
    this.txtPreviouslyShopped = txtPreviouslyShopped;
    this.txtSelected = txtSelected;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLocationRowBinding inflate(@NonNull LayoutInflater inflater) {
    // Single-argument form: inflates without a parent, leaving attaching to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLocationRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed so inflate hands back the row itself instead of parent; adding it afterwards
    // keeps that result while parent, when given, still shapes its layout params. A true flag with
    // a null parent throws at addView.
    View root = inflater.inflate(R.layout.item_location_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLocationRowBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so the break leaves id pointing at the lookup that
    // failed.
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.txt_location_address;
      TextView txtLocationAddress = ViewBindings.findChildViewById(rootView, id);
      if (txtLocationAddress == null) {
        break missingId;
      }

      id = R.id.txt_location_distance;
      TextView txtLocationDistance = ViewBindings.findChildViewById(rootView, id);
      if (txtLocationDistance == null) {
        break missingId;
      }

      id = R.id.txt_location_name;
      TextView txtLocationName = ViewBindings.findChildViewById(rootView, id);
      if (txtLocationName == null) {
        break missingId;
      }

      id = R.id.txt_location_phone;
      TextView txtLocationPhone = ViewBindings.findChildViewById(rootView, id);
      if (txtLocationPhone == null) {
        break missingId;
      }

      id = R.id.txt_previously_shopped;
      TextView txtPreviouslyShopped = ViewBindings.findChildViewById(rootView, id);
      if (txtPreviouslyShopped == null) {
        break missingId;
      }

      id = R.id.txt_selected;
      TextView txtSelected = ViewBindings.findChildViewById(rootView, id);
      if (txtSelected == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded; the cast throws ClassCastException if the
      // root is not a LinearLayout.
      return new ItemLocationRowBinding((LinearLayout) rootView, divider, txtLocationAddress,
          txtLocationDistance, txtLocationName, txtLocationPhone, txtPreviouslyShopped,
          txtSelected);
    }
    // Example: a layout lacking only txt_previously_shopped passes the first five lookups and
    // breaks at the sixth. The exception names txt_previously_shopped, never txt_selected, even
    // when that view is also absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
