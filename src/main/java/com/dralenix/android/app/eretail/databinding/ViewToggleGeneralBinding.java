/*
 * Binds the general two-option toggle layout, exposing a label TextView and a plain View indicator
 * for each of two positions. The inflate overloads create the LinearLayout root and hand it to
 * bind. bind finds the four children by ID and throws with the first missing one's resource name.
 * The holder keeps no state beyond these final references.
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

public final class ViewToggleGeneralBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as plain View, so a view of any class with this ID satisfies the lookup.
   */
  @NonNull
  public final View toggleIndicator1;

  @NonNull
  public final View toggleIndicator2;

  @NonNull
  public final TextView txtToggle1;

  @NonNull
  public final TextView txtToggle2;

  private ViewToggleGeneralBinding(@NonNull LinearLayout rootView, @NonNull View toggleIndicator1,
      @NonNull View toggleIndicator2, @NonNull TextView txtToggle1, @NonNull TextView txtToggle2) {
    this.rootView = rootView;
    this.toggleIndicator1 = toggleIndicator1;
    this.toggleIndicator2 = toggleIndicator2;
    this.txtToggle1 = txtToggle1;
    this.txtToggle2 = txtToggle2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewToggleGeneralBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewToggleGeneralBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed only so layout params are built; adding to it happens below and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.view_toggle_general, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewToggleGeneralBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run indicator1, indicator2, txt_toggle1, then txt_toggle2; a null result breaks to
    // the throw with id still set to that entry.
    missingId: {
      id = R.id.toggle_indicator1;
      View toggleIndicator1 = ViewBindings.findChildViewById(rootView, id);
      if (toggleIndicator1 == null) {
        break missingId;
      }

      id = R.id.toggle_indicator2;
      View toggleIndicator2 = ViewBindings.findChildViewById(rootView, id);
      if (toggleIndicator2 == null) {
        break missingId;
      }

      id = R.id.txt_toggle1;
      TextView txtToggle1 = ViewBindings.findChildViewById(rootView, id);
      if (txtToggle1 == null) {
        break missingId;
      }

      id = R.id.txt_toggle2;
      TextView txtToggle2 = ViewBindings.findChildViewById(rootView, id);
      if (txtToggle2 == null) {
        break missingId;
      }

      // Reached with all four children non-null; the cast assumes the root is a LinearLayout.
      return new ViewToggleGeneralBinding((LinearLayout) rootView, toggleIndicator1,
          toggleIndicator2, txtToggle1, txtToggle2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
