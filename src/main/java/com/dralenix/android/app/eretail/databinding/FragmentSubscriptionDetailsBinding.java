/*
 * Gives typed access to the fragment_subscription_details layout: 22 child views and one nested
 * toolbar binding under a LinearLayout root. inflate always hands the new tree to bind. bind
 * resolves every required child by ID in a fixed order, builds the nested binding from the
 * included toolbar_layout view, and passes all results positionally to the private constructor.
 * Each field is final and set once, so callers must build a new holder whenever the view tree is
 * re-inflated.
 */
package com.dralenix.android.app.eretail.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dralenix.android.app.eretail.R;
import com.dralenix.android.app.eretail.ui.util.ERetailEditText;
import com.dralenix.android.app.eretail.ui.util.LoadingAndMessageView;

public final class FragmentSubscriptionDetailsBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, whose return type is narrowed to LinearLayout;
   * bind casts the root to that type, so a layout whose root is anything else fails with
   * ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Every public field is non-null by construction: bind throws before calling the constructor if
   * any lookup returns null.
   */
  @NonNull
  public final Button btnMembershipToDetails;

  @NonNull
  public final Button btnMembershipToHome;

  @NonNull
  public final Button btnOffAutoRenew;

  @NonNull
  public final Button btnRenewChange;

  @NonNull
  public final LinearLayout containerCancelMembership;

  @NonNull
  public final LinearLayout containerMembershipMessage;

  @NonNull
  public final LinearLayout containerProcessing;

  /**
   * Both edit fields use the app's ERetailEditText type; a view with the matching ID but a
   * different class fails the implicit cast in bind instead of reaching the null check.
   */
  @NonNull
  public final ERetailEditText editMembershipEnd;

  @NonNull
  public final ERetailEditText editMembershipStart;

  @NonNull
  public final ImageView imgCloseMembershipMessage;

  @NonNull
  public final ImageView imgStarMembershipMessage;

  @NonNull
  public final LinearLayout linearMembershipSelection;

  @NonNull
  public final LoadingAndMessageView loadingSubscriptionDetails;

  @NonNull
  public final ScrollView membershipScrollview;

  /**
   * A nested binding, not a view: its children are reached through this object, which
   * ToolbarTitleBinding.bind builds from the view carrying toolbar_layout.
   */
  @NonNull
  public final ToolbarTitleBinding toolbarLayout;

  @NonNull
  public final Toolbar toolbarSubscriptionDetails;

  @NonNull
  public final TextView txtCancelDetails;

  @NonNull
  public final TextView txtCancelHeader;

  @NonNull
  public final TextView txtHeaderProcessing;

  @NonNull
  public final TextView txtMembershipMessageTitle;

  @NonNull
  public final TextView txtMembershipMessageTitle2;

  @NonNull
  public final TextView txtRenewChange;

  @NonNull
  public final TextView txtUpdateRenewalHeader;

  /**
   * Parameters are positional and many share a type (seven TextViews, four Buttons, four
   * LinearLayouts besides the root), so swapping two arguments in the call from bind compiles
   * silently and wires fields to the wrong views; keep this order and the call's order identical.
   */
  private FragmentSubscriptionDetailsBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnMembershipToDetails, @NonNull Button btnMembershipToHome,
      @NonNull Button btnOffAutoRenew, @NonNull Button btnRenewChange,
      @NonNull LinearLayout containerCancelMembership,
      @NonNull LinearLayout containerMembershipMessage, @NonNull LinearLayout containerProcessing,
      @NonNull ERetailEditText editMembershipEnd, @NonNull ERetailEditText editMembershipStart,
      @NonNull ImageView imgCloseMembershipMessage, @NonNull ImageView imgStarMembershipMessage,
      @NonNull LinearLayout linearMembershipSelection,
      @NonNull LoadingAndMessageView loadingSubscriptionDetails,
      @NonNull ScrollView membershipScrollview, @NonNull ToolbarTitleBinding toolbarLayout,
      @NonNull Toolbar toolbarSubscriptionDetails, @NonNull TextView txtCancelDetails,
      @NonNull TextView txtCancelHeader, @NonNull TextView txtHeaderProcessing,
      @NonNull TextView txtMembershipMessageTitle, @NonNull TextView txtMembershipMessageTitle2,
      @NonNull TextView txtRenewChange, @NonNull TextView txtUpdateRenewalHeader) {
    this.rootView = rootView;
    this.btnMembershipToDetails = btnMembershipToDetails;
    this.btnMembershipToHome = btnMembershipToHome;
    this.btnOffAutoRenew = btnOffAutoRenew;
    this.btnRenewChange = btnRenewChange;
    this.containerCancelMembership = containerCancelMembership;
    this.containerMembershipMessage = containerMembershipMessage;
    this.containerProcessing = containerProcessing;
    this.editMembershipEnd = editMembershipEnd;
    this.editMembershipStart = editMembershipStart;
    this.imgCloseMembershipMessage = imgCloseMembershipMessage;
    this.imgStarMembershipMessage = imgStarMembershipMessage;
    this.linearMembershipSelection = linearMembershipSelection;
    this.loadingSubscriptionDetails = loadingSubscriptionDetails;
    this.membershipScrollview = membershipScrollview;
    this.toolbarLayout = toolbarLayout;
    this.toolbarSubscriptionDetails = toolbarSubscriptionDetails;
    this.txtCancelDetails = txtCancelDetails;
    this.txtCancelHeader = txtCancelHeader;
    this.txtHeaderProcessing = txtHeaderProcessing;
    this.txtMembershipMessageTitle = txtMembershipMessageTitle;
    this.txtMembershipMessageTitle2 = txtMembershipMessageTitle2;
    this.txtRenewChange = txtRenewChange;
    this.txtUpdateRenewalHeader = txtUpdateRenewalHeader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSubscriptionDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attachment, so the caller must place getRoot() in a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSubscriptionDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout's own root and attaching is
    // left to the explicit addView below; a true attachToParent with a null parent throws at
    // addView.
    View root = inflater.inflate(R.layout.fragment_subscription_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // inflate and bind share one failure path: a layout missing any required ID throws here, after
    // the root may already have been added to parent.
    return bind(root);
  }

  @NonNull
  public static FragmentSubscriptionDetailsBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block is the single exit for failure: each step writes id before looking up its
    // view, so a break leaves id set to the first missing ID in this order, from
    // btn_membership_to_details through txt_update_renewal_header.
    missingId: {
      id = R.id.btn_membership_to_details;
      Button btnMembershipToDetails = ViewBindings.findChildViewById(rootView, id);
      if (btnMembershipToDetails == null) {
        break missingId;
      }

      id = R.id.btn_membership_to_home;
      Button btnMembershipToHome = ViewBindings.findChildViewById(rootView, id);
      if (btnMembershipToHome == null) {
        break missingId;
      }

      id = R.id.btn_off_auto_renew;
      Button btnOffAutoRenew = ViewBindings.findChildViewById(rootView, id);
      if (btnOffAutoRenew == null) {
        break missingId;
      }

      id = R.id.btn_renew_change;
      Button btnRenewChange = ViewBindings.findChildViewById(rootView, id);
      if (btnRenewChange == null) {
        break missingId;
      }

      id = R.id.container_cancel_membership;
      LinearLayout containerCancelMembership = ViewBindings.findChildViewById(rootView, id);
      if (containerCancelMembership == null) {
        break missingId;
      }

      id = R.id.container_membership_message;
      LinearLayout containerMembershipMessage = ViewBindings.findChildViewById(rootView, id);
      if (containerMembershipMessage == null) {
        break missingId;
      }

      id = R.id.container_processing;
      LinearLayout containerProcessing = ViewBindings.findChildViewById(rootView, id);
      if (containerProcessing == null) {
        break missingId;
      }

      id = R.id.edit_membership_end;
      ERetailEditText editMembershipEnd = ViewBindings.findChildViewById(rootView, id);
      if (editMembershipEnd == null) {
        break missingId;
      }

      id = R.id.edit_membership_start;
      ERetailEditText editMembershipStart = ViewBindings.findChildViewById(rootView, id);
      if (editMembershipStart == null) {
        break missingId;
      }

      id = R.id.img_close_membership_message;
      ImageView imgCloseMembershipMessage = ViewBindings.findChildViewById(rootView, id);
      if (imgCloseMembershipMessage == null) {
        break missingId;
      }

      id = R.id.img_star_membership_message;
      ImageView imgStarMembershipMessage = ViewBindings.findChildViewById(rootView, id);
      if (imgStarMembershipMessage == null) {
        break missingId;
      }

      id = R.id.linear_membership_selection;
      LinearLayout linearMembershipSelection = ViewBindings.findChildViewById(rootView, id);
      if (linearMembershipSelection == null) {
        break missingId;
      }

      id = R.id.loading_subscription_details;
      LoadingAndMessageView loadingSubscriptionDetails = ViewBindings.findChildViewById(rootView, id);
      if (loadingSubscriptionDetails == null) {
        break missingId;
      }

      id = R.id.membership_scrollview;
      ScrollView membershipScrollview = ViewBindings.findChildViewById(rootView, id);
      if (membershipScrollview == null) {
        break missingId;
      }

      // Looked up as a plain View because it only anchors the nested binding built next; its class
      // is not checked here.
      id = R.id.toolbar_layout;
      View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }
      // Runs before the remaining lookups, so any exception from ToolbarTitleBinding.bind
      // propagates out of this method before toolbar_subscription_details and the text views are
      // checked.
      ToolbarTitleBinding binding_toolbarLayout = ToolbarTitleBinding.bind(toolbarLayout);

      id = R.id.toolbar_subscription_details;
      Toolbar toolbarSubscriptionDetails = ViewBindings.findChildViewById(rootView, id);
      if (toolbarSubscriptionDetails == null) {
        break missingId;
      }

      id = R.id.txt_cancel_details;
      TextView txtCancelDetails = ViewBindings.findChildViewById(rootView, id);
      if (txtCancelDetails == null) {
        break missingId;
      }

      id = R.id.txt_cancel_header;
      TextView txtCancelHeader = ViewBindings.findChildViewById(rootView, id);
      if (txtCancelHeader == null) {
        break missingId;
      }

      id = R.id.txt_header_processing;
      TextView txtHeaderProcessing = ViewBindings.findChildViewById(rootView, id);
      if (txtHeaderProcessing == null) {
        break missingId;
      }

      id = R.id.txt_membership_message_title;
      TextView txtMembershipMessageTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtMembershipMessageTitle == null) {
        break missingId;
      }

      id = R.id.txt_membership_message_title2;
      TextView txtMembershipMessageTitle2 = ViewBindings.findChildViewById(rootView, id);
      if (txtMembershipMessageTitle2 == null) {
        break missingId;
      }

      id = R.id.txt_renew_change;
      TextView txtRenewChange = ViewBindings.findChildViewById(rootView, id);
      if (txtRenewChange == null) {
        break missingId;
      }

      id = R.id.txt_update_renewal_header;
      TextView txtUpdateRenewalHeader = ViewBindings.findChildViewById(rootView, id);
      if (txtUpdateRenewalHeader == null) {
        break missingId;
      }

      // Reached only when all 23 lookups succeeded; the arguments follow the constructor's
      // parameter order, which is alphabetical by field name, with the nested binding in place of
      // the raw toolbar_layout view.
      return new FragmentSubscriptionDetailsBinding((LinearLayout) rootView, btnMembershipToDetails,
          btnMembershipToHome, btnOffAutoRenew, btnRenewChange, containerCancelMembership,
          containerMembershipMessage, containerProcessing, editMembershipEnd, editMembershipStart,
          imgCloseMembershipMessage, imgStarMembershipMessage, linearMembershipSelection,
          loadingSubscriptionDetails, membershipScrollview, binding_toolbarLayout,
          toolbarSubscriptionDetails, txtCancelDetails, txtCancelHeader, txtHeaderProcessing,
          txtMembershipMessageTitle, txtMembershipMessageTitle2, txtRenewChange,
          txtUpdateRenewalHeader);
    }
    // getResourceName turns the numeric ID into its full package:type/name form for the message;
    // for example, a layout lacking btn_off_auto_renew but having both earlier buttons yields a
    // message ending in id/btn_off_auto_renew.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
