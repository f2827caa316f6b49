/*
 * Binds the membership landing layout: inflate builds item_membership_landing_view, and bind
 * gathers a checkbox, a nested LinearLayout container and five text views (two titles and terms
 * among them) from under the LinearLayout root. bind is the only caller of the private constructor
 * and returns only after every lookup succeeds, so all seven public fields are non-null for the
 * object's life. Its shape matches the details view binding, except that title2 and terms take the
 * place of the guide and current titles.
 */
package com.dralenix.android.app.eretail.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dralenix.android.app.eretail.R;

public final class ItemMembershipLandingViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox checkboxMembership;

  @NonNull
  public final LinearLayout containerMembershipSelectionView;

  @NonNull
  public final TextView txtMembershipPrice;

  @NonNull
  public final TextView txtMembershipPriceDiscount;

  @NonNull
  public final TextView txtMembershipTitle1;

  @NonNull
  public final TextView txtMembershipTitle2;

  @NonNull
  public final TextView txtTerms;

  private ItemMembershipLandingViewBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox checkboxMembership, @NonNull LinearLayout containerMembershipSelectionView,
      @NonNull TextView txtMembershipPrice, @NonNull TextView txtMembershipPriceDiscount,
      @NonNull TextView txtMembershipTitle1, @NonNull TextView txtMembershipTitle2,
      @NonNull TextView txtTerms) {
    this.rootView = rootView;
    this.checkboxMembership = checkboxMembership;
    this.containerMembershipSelectionView = containerMembershipSelectionView;
    this.txtMembershipPrice = txtMembershipPrice;
    this.txtMembershipPriceDiscount = txtMembershipPriceDiscount;
    this.txtMembershipTitle1 = txtMembershipTitle1;
    this.txtMembershipTitle2 = txtMembershipTitle2;
    this.txtTerms = txtTerms;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMembershipLandingViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with neither parent nor attach, so the caller gets a detached root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMembershipLandingViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach false makes inflate return the landing root itself rather than parent, and attaching
    // is then done by hand so bind still receives that root. Passing true with a null parent
    // throws at addView.
    View root = inflater.inflate(R.layout.item_membership_landing_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMembershipLandingViewBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order; the first null breaks out with id naming that view.
    missingId: {
      id = R.id.checkbox_membership;
      CheckBox checkboxMembership = ViewBindings.findChildViewById(rootView, id);
      if (checkboxMembership == null) {
        break missingId;
      }

      id = R.id.container_membership_selection_view;
      // The generic lookup casts at this assignment, so a non-LinearLayout view under this id
      // throws ClassCastException.
      LinearLayout containerMembershipSelectionView = ViewBindings.findChildViewById(rootView, id);
      if (containerMembershipSelectionView == null) {
        break missingId;
      }

      id = R.id.txt_membership_price;
      TextView txtMembershipPrice = ViewBindings.findChildViewById(rootView, id);
      if (txtMembershipPrice == null) {
        break missingId;
      }

      id = R.id.txt_membership_price_discount;
      TextView txtMembershipPriceDiscount = ViewBindings.findChildViewById(rootView, id);
      if (txtMembershipPriceDiscount == null) {
        break missingId;
      }

      id = R.id.txt_membership_title1;
      TextView txtMembershipTitle1 = ViewBindings.findChildViewById(rootView, id);
      if (txtMembershipTitle1 == null) {
        break missingId;
      }

      id = R.id.txt_membership_title2;
      TextView txtMembershipTitle2 = ViewBindings.findChildViewById(rootView, id);
      if (txtMembershipTitle2 == null) {
        break missingId;
      }

      id = R.id.txt_terms;
      // Last lookup; only after it succeeds can the constructor below be reached.
      TextView txtTerms = ViewBindings.findChildViewById(rootView, id);
      if (txtTerms == null) {
        break missingId;
      }

      // Throws ClassCastException if the root of the layout is not a LinearLayout.
      return new ItemMembershipLandingViewBinding((LinearLayout) rootView, checkboxMembership,
          containerMembershipSelectionView, txtMembershipPrice, txtMembershipPriceDiscount,
          txtMembershipTitle1, txtMembershipTitle2, txtTerms);
    }
    // Example: if every view but txt_terms is present, all earlier lookups pass, id ends as
    // R.id.txt_terms, and the exception message names txt_terms.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
