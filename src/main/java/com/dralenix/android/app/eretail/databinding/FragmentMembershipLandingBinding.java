/*
 * Gives typed access to the membership landing layout: a LinearLayout root holding two buttons,
 * four inner LinearLayouts and four TextViews. inflate builds the tree and passes the root to
 * bind, which finds the ten children by id in a fixed order and hands them to the private
 * constructor. If any id is absent, bind stops at it and throws a NullPointerException naming it,
 * so no partly filled binding is returned. Once built, every field is non-null and fixed for the
 * binding's lifetime.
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

public final class FragmentMembershipLandingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnManageActiveMembership;

  @NonNull
  public final Button btnPurchaseMembershipLanding;

  /**
   * containerActiveMembership and containerLogInMembershipLanding are both required at bind time,
   * so the layout must contain both, whatever visibility callers later give them.
   */
  @NonNull
  public final LinearLayout containerActiveMembership;

  @NonNull
  public final LinearLayout containerLogInMembershipLanding;

  @NonNull
  public final LinearLayout linearMembershipFeatures;

  @NonNull
  public final LinearLayout linearMembershipSelection;

  @NonNull
  public final TextView txtActiveMembershipExp;

  @NonNull
  public final TextView txtActiveMembershipPlan;

  /**
   * txtSignInMembershipLanding and txtSignInMembershipLanding2 are distinct views with distinct
   * ids, and each is found and checked separately.
   */
  @NonNull
  public final TextView txtSignInMembershipLanding;

  @NonNull
  public final TextView txtSignInMembershipLanding2;

  /**
   * Private and store-only, so bind is the one path to an instance, and every argument has passed
   * its null check.
   */
  private FragmentMembershipLandingBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnManageActiveMembership, @NonNull Button btnPurchaseMembershipLanding,
      @NonNull LinearLayout containerActiveMembership,
      @NonNull LinearLayout containerLogInMembershipLanding,
      @NonNull LinearLayout linearMembershipFeatures,
      @NonNull LinearLayout linearMembershipSelection, @NonNull TextView txtActiveMembershipExp,
      @NonNull TextView txtActiveMembershipPlan, @NonNull TextView txtSignInMembershipLanding,
      @NonNull TextView txtSignInMembershipLanding2) {
    this.rootView = rootView;
    this.btnManageActiveMembership = btnManageActiveMembership;
    this.btnPurchaseMembershipLanding = btnPurchaseMembershipLanding;
    this.containerActiveMembership = containerActiveMembership;
    this.containerLogInMembershipLanding = containerLogInMembershipLanding;
    this.linearMembershipFeatures = linearMembershipFeatures;
    this.linearMembershipSelection = linearMembershipSelection;
    this.txtActiveMembershipExp = txtActiveMembershipExp;
    this.txtActiveMembershipPlan = txtActiveMembershipPlan;
    this.txtSignInMembershipLanding = txtSignInMembershipLanding;
    this.txtSignInMembershipLanding2 = txtSignInMembershipLanding2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from the layout's own attributes. A
   * caller adding it later supplies its own params or gets the container's defaults.
   */
  @NonNull
  public static FragmentMembershipLandingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMembershipLandingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater build layout params from parent. The add
    // follows only when asked, and a null parent with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.fragment_membership_landing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMembershipLandingBinding bind(@NonNull View rootView) {
    // id tracks the current lookup, so the exception after the block can name the one that failed.
    int id;
    missingId: {
      id = R.id.btn_manage_active_membership;
      // findChildViewById returns null when no descendant of rootView carries the id. A match of
      // another class throws ClassCastException on assignment instead of reaching the break.
      Button btnManageActiveMembership = ViewBindings.findChildViewById(rootView, id);
      if (btnManageActiveMembership == null) {
        break missingId;
      }

      id = R.id.btn_purchase_membership_landing;
      Button btnPurchaseMembershipLanding = ViewBindings.findChildViewById(rootView, id);
      if (btnPurchaseMembershipLanding == null) {
        break missingId;
      }

      id = R.id.container_active_membership;
      LinearLayout containerActiveMembership = ViewBindings.findChildViewById(rootView, id);
      if (containerActiveMembership == null) {
        break missingId;
      }

      // Order only affects what is reported. For example, if container_log_in_membership_landing
      // is missing, the error names it and the six later ids are never searched.
      id = R.id.container_log_in_membership_landing;
      LinearLayout containerLogInMembershipLanding = ViewBindings.findChildViewById(rootView, id);
      if (containerLogInMembershipLanding == null) {
        break missingId;
      }

      id = R.id.linear_membership_features;
      LinearLayout linearMembershipFeatures = ViewBindings.findChildViewById(rootView, id);
      if (linearMembershipFeatures == null) {
        break missingId;
      }

      id = R.id.linear_membership_selection;
      LinearLayout linearMembershipSelection = ViewBindings.findChildViewById(rootView, id);
      if (linearMembershipSelection == null) {
        break missingId;
      }

      id = R.id.txt_active_membership_exp;
      TextView txtActiveMembershipExp = ViewBindings.findChildViewById(rootView, id);
      if (txtActiveMembershipExp == null) {
        break missingId;
      }

      id = R.id.txt_active_membership_plan;
      TextView txtActiveMembershipPlan = ViewBindings.findChildViewById(rootView, id);
      if (txtActiveMembershipPlan == null) {
        break missingId;
      }

      id = R.id.txt_sign_in_membership_landing;
      TextView txtSignInMembershipLanding = ViewBindings.findChildViewById(rootView, id);
      if (txtSignInMembershipLanding == null) {
        break missingId;
      }

      id = R.id.txt_sign_in_membership_landing2;
      TextView txtSignInMembershipLanding2 = ViewBindings.findChildViewById(rootView, id);
      if (txtSignInMembershipLanding2 == null) {
        break missingId;
      }

      // The root itself is cast, not searched for, so a non-LinearLayout root fails here after all
      // ten lookups passed.
      return new FragmentMembershipLandingBinding((LinearLayout) rootView,
          btnManageActiveMembership, btnPurchaseMembershipLanding, containerActiveMembership,
          containerLogInMembershipLanding, linearMembershipFeatures, linearMembershipSelection,
          txtActiveMembershipExp, txtActiveMembershipPlan, txtSignInMembershipLanding,
          txtSignInMembershipLanding2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
