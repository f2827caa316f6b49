/*
 * Gives typed access to the membership selection layout: a LinearLayout root with a TextView, an
 * inner LinearLayout, an androidx Toolbar and an included toolbar title layout. bind finds each
 * child by id in order and wraps the included one in its own ToolbarTitleBinding. It throws a
 * NullPointerException naming the first id it cannot find.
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

public final class FragmentMembershipSelectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed TextView, so the view at btn_more_info must be a TextView or a subclass of it for the
   * lookup's cast to pass.
   */
  @NonNull
  public final TextView btnMoreInfo;

  @NonNull
  public final LinearLayout linearMembershipSelection;

  /**
   * Held as a nested binding rather than a View, so callers reach the included layout through
   * ToolbarTitleBinding.
   */
  @NonNull
  public final ToolbarTitleBinding toolbarLayout;

  @NonNull
  public final Toolbar toolbarMembershipSelection;

  private FragmentMembershipSelectionBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnMoreInfo, @NonNull LinearLayout linearMembershipSelection,
      @NonNull ToolbarTitleBinding toolbarLayout, @NonNull Toolbar toolbarMembershipSelection) {
    this.rootView = rootView;
    this.btnMoreInfo = btnMoreInfo;
    this.linearMembershipSelection = linearMembershipSelection;
    this.toolbarLayout = toolbarLayout;
    this.toolbarMembershipSelection = toolbarMembershipSelection;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMembershipSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMembershipSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only lends layout params. Adding is a separate step that needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_membership_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMembershipSelectionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_more_info;
      TextView btnMoreInfo = ViewBindings.findChildViewById(rootView, id);
      if (btnMoreInfo == null) {
        break missingId;
      }

      id = R.id.linear_membership_selection;
      LinearLayout linearMembershipSelection = ViewBindings.findChildViewById(rootView, id);
      if (linearMembershipSelection == null) {
        break missingId;
      }

      id = R.id.toolbar_layout;
      // Fetched as a plain View because only its presence is checked here; its children are
      // resolved by ToolbarTitleBinding.bind on the next line.
      View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }
      // Runs before toolbar_membership_selection is looked up, so anything thrown here stops bind
      // before that last check.
      ToolbarTitleBinding binding_toolbarLayout = ToolbarTitleBinding.bind(toolbarLayout);

      id = R.id.toolbar_membership_selection;
      Toolbar toolbarMembershipSelection = ViewBindings.findChildViewById(rootView, id);
      if (toolbarMembershipSelection == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, not looked up, so a root of another class throws
      // ClassCastException.
      return new FragmentMembershipSelectionBinding((LinearLayout) rootView, btnMoreInfo,
          linearMembershipSelection, binding_toolbarLayout, toolbarMembershipSelection);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
