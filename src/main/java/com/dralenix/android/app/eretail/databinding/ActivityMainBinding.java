/*
 * Wraps the views of the activity_main layout in typed final fields, so callers can reach each one
 * without looking it up again. The inflate overloads build the view tree and pass its root to
 * bind. bind finds each required child by ID and hands them all to the private constructor. No
 * partial binding is ever returned: if any listed child is absent, bind throws a
 * NullPointerException naming the first missing ID. The root must be a ConstraintLayout, because
 * bind casts it to that type.
 */
package com.dralenix.android.app.eretail.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.dralenix.android.app.eretail.R;
import com.dralenix.android.app.eretail.ui.tutorial.TutorialView;
import com.dralenix.android.app.eretail.ui.util.LoadingAndMessageView;

/**
 * Instances come only from bind, through inflate or directly, so every field is set once and never
 * changes.
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * Private and reached through getRoot; it is the same view object that was passed to bind, cast
   * to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public field holds the child that bind found under the matching R.id. None is null here,
   * because bind throws before reaching the constructor if any lookup fails.
   */
  @NonNull
  public final ImageView closePolicySnackbar;

  @NonNull
  public final ComposeView composeDialogView;

  @NonNull
  public final ComposeView composeErrorView;

  @NonNull
  public final ComposeView composeForcedPrivacyUpdate;

  @NonNull
  public final ComposeView composeView;

  @NonNull
  public final LoadingAndMessageView loadingMain;

  @NonNull
  public final FragmentContainerView navHostFragment;

  @NonNull
  public final BottomNavigationView navigation;

  @NonNull
  public final RelativeLayout snackbarFulfillmentTooltip;

  @NonNull
  public final RelativeLayout snackbarPolicyUpdate;

  @NonNull
  public final TutorialView tutorialViewMain;

  @NonNull
  public final TextView txtSnackbarNotifcation;

  @NonNull
  public final TextView txtSnackbarNotifcationAction;

  @NonNull
  public final TextView txtSnackbarPolicy;

  @NonNull
  public final TextView txtSnackbarPolicyAction;

  /**
   * Private so that the only caller is bind, which has already checked every argument for null.
   */
  private ActivityMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView closePolicySnackbar, @NonNull ComposeView composeDialogView,
      @NonNull ComposeView composeErrorView, @NonNull ComposeView composeForcedPrivacyUpdate,
      @NonNull ComposeView composeView, @NonNull LoadingAndMessageView loadingMain,
      @NonNull FragmentContainerView navHostFragment, @NonNull BottomNavigationView navigation,
      @NonNull RelativeLayout snackbarFulfillmentTooltip,
      @NonNull RelativeLayout snackbarPolicyUpdate, @NonNull TutorialView tutorialViewMain,
      @NonNull TextView txtSnackbarNotifcation, @NonNull TextView txtSnackbarNotifcationAction,
      @NonNull TextView txtSnackbarPolicy, @NonNull TextView txtSnackbarPolicyAction) {
    this.rootView = rootView;
    this.closePolicySnackbar = closePolicySnackbar;
    this.composeDialogView = composeDialogView;
    this.composeErrorView = composeErrorView;
    this.composeForcedPrivacyUpdate = composeForcedPrivacyUpdate;
    this.composeView = composeView;
    this.loadingMain = loadingMain;
    this.navHostFragment = navHostFragment;
    this.navigation = navigation;
    this.snackbarFulfillmentTooltip = snackbarFulfillmentTooltip;
    this.snackbarPolicyUpdate = snackbarPolicyUpdate;
    this.tutorialViewMain = tutorialViewMain;
    this.txtSnackbarNotifcation = txtSnackbarNotifcation;
    this.txtSnackbarNotifcationAction = txtSnackbarNotifcationAction;
    this.txtSnackbarPolicy = txtSnackbarPolicy;
    this.txtSnackbarPolicyAction = txtSnackbarPolicyAction;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same instance on every call; it is what an activity passes to setContentView.
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the XML layout_ attributes on the layout root are not turned into layout
    // params. The view is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attachToParent is true. With true, inflate would return the
    // parent rather than the layout root, and bind needs the layout root. The parent is used here
    // only to create matching layout params.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      // Adds the root as the parent's last child, after inflation has finished.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its resource name.
    int id;
    // A break from any lookup jumps past this block to the exception. The only way out without a
    // break is the return at the end.
    missingId: {
      // id is reassigned before each lookup, so after a break it still holds the ID that failed.
      // For example, if compose_error_view is absent, the first two lookups succeed, the break
      // happens with id set to R.id.compose_error_view, and that name goes into the message.
      id = R.id.close_policy_snackbar;
      // The generic result is cast to the field's type when assigned. A view with this ID but
      // another class throws ClassCastException, not the missing-view error.
      ImageView closePolicySnackbar = ViewBindings.findChildViewById(rootView, id);
      if (closePolicySnackbar == null) {
        break missingId;
      }

      id = R.id.compose_dialog_view;
      ComposeView composeDialogView = ViewBindings.findChildViewById(rootView, id);
      if (composeDialogView == null) {
        break missingId;
      }

      id = R.id.compose_error_view;
      ComposeView composeErrorView = ViewBindings.findChildViewById(rootView, id);
      if (composeErrorView == null) {
        break missingId;
      }

      id = R.id.compose_forced_privacy_update;
      ComposeView composeForcedPrivacyUpdate = ViewBindings.findChildViewById(rootView, id);
      if (composeForcedPrivacyUpdate == null) {
        break missingId;
      }

      id = R.id.compose_view;
      ComposeView composeView = ViewBindings.findChildViewById(rootView, id);
      if (composeView == null) {
        break missingId;
      }

      id = R.id.loading_main;
      LoadingAndMessageView loadingMain = ViewBindings.findChildViewById(rootView, id);
      if (loadingMain == null) {
        break missingId;
      }

      id = R.id.nav_host_fragment;
      FragmentContainerView navHostFragment = ViewBindings.findChildViewById(rootView, id);
      if (navHostFragment == null) {
        break missingId;
      }

      id = R.id.navigation;
      BottomNavigationView navigation = ViewBindings.findChildViewById(rootView, id);
      if (navigation == null) {
        break missingId;
      }

      id = R.id.snackbar_fulfillment_tooltip;
      RelativeLayout snackbarFulfillmentTooltip = ViewBindings.findChildViewById(rootView, id);
      if (snackbarFulfillmentTooltip == null) {
        break missingId;
      }

      id = R.id.snackbar_policy_update;
      RelativeLayout snackbarPolicyUpdate = ViewBindings.findChildViewById(rootView, id);
      if (snackbarPolicyUpdate == null) {
        break missingId;
      }

      id = R.id.tutorial_view_main;
      TutorialView tutorialViewMain = ViewBindings.findChildViewById(rootView, id);
      if (tutorialViewMain == null) {
        break missingId;
      }

      id = R.id.txt_snackbar_notifcation;
      TextView txtSnackbarNotifcation = ViewBindings.findChildViewById(rootView, id);
      if (txtSnackbarNotifcation == null) {
        break missingId;
      }

      id = R.id.txt_snackbar_notifcation_action;
      TextView txtSnackbarNotifcationAction = ViewBindings.findChildViewById(rootView, id);
      if (txtSnackbarNotifcationAction == null) {
        break missingId;
      }

      id = R.id.txt_snackbar_policy;
      TextView txtSnackbarPolicy = ViewBindings.findChildViewById(rootView, id);
      if (txtSnackbarPolicy == null) {
        break missingId;
      }

      id = R.id.txt_snackbar_policy_action;
      TextView txtSnackbarPolicyAction = ViewBindings.findChildViewById(rootView, id);
      if (txtSnackbarPolicyAction == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups returned views. A root that is not a
      // ConstraintLayout throws ClassCastException here.
      return new ActivityMainBinding((ConstraintLayout) rootView, closePolicySnackbar,
          composeDialogView, composeErrorView, composeForcedPrivacyUpdate, composeView,
          loadingMain, navHostFragment, navigation, snackbarFulfillmentTooltip,
          snackbarPolicyUpdate, tutorialViewMain, txtSnackbarNotifcation,
          txtSnackbarNotifcationAction, txtSnackbarPolicy, txtSnackbarPolicyAction);
    }
    // Turns the numeric ID into its full resource name, so the message identifies the view in the
    // layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
