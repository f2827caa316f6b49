/*
 * Binds the three children of the activity_secondary_process layout: two ComposeViews and a
 * LoadingAndMessageView. It follows the same inflate-then-bind path. If a child is absent, bind
 * throws a NullPointerException naming its ID. The layout root must be a ConstraintLayout.
 */
package com.dralenix.android.app.eretail.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dralenix.android.app.eretail.R;
import com.dralenix.android.app.eretail.ui.util.LoadingAndMessageView;

public final class ActivitySecondaryProcessBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ComposeView composeDialogView;

  @NonNull
  public final ComposeView composeView;

  @NonNull
  public final LoadingAndMessageView loadingMain;

  /**
   * Private so that instances come only from bind, after every child has been checked for null.
   */
  private ActivitySecondaryProcessBinding(@NonNull ConstraintLayout rootView,
      @NonNull ComposeView composeDialogView, @NonNull ComposeView composeView,
      @NonNull LoadingAndMessageView loadingMain) {
    this.rootView = rootView;
    this.composeDialogView = composeDialogView;
    this.composeView = composeView;
    this.loadingMain = loadingMain;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySecondaryProcessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySecondaryProcessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so inflate returns the layout root and not the parent; the parent,
    // if given, only supplies layout params.
    View root = inflater.inflate(R.layout.activity_secondary_process, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySecondaryProcessBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its resource name.
    int id;
    // Each lookup updates id first, so a break leaves the failing ID behind. If loading_main is
    // absent, the two ComposeView lookups succeed and the message names loading_main.
    missingId: {
      id = R.id.compose_dialog_view;
      ComposeView composeDialogView = ViewBindings.findChildViewById(rootView, id);
      if (composeDialogView == null) {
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

      // Reached only when all three lookups succeeded. A non-ConstraintLayout root throws
      // ClassCastException.
      return new ActivitySecondaryProcessBinding((ConstraintLayout) rootView, composeDialogView,
          composeView, loadingMain);
    }
    // The resource name, not the raw integer, goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
