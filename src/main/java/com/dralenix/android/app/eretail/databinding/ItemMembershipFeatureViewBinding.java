/*
 * Wraps a layout whose root is itself a single TextView, so the binding's root and its one named
 * field are the same object and no child lookup is done.
 */
package com.dralenix.android.app.eretail.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dralenix.android.app.eretail.R;

public final class ItemMembershipFeatureViewBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView txtFeature1;

  private ItemMembershipFeatureViewBinding(@NonNull TextView rootView,
      @NonNull TextView txtFeature1) {
    this.rootView = rootView;
    this.txtFeature1 = txtFeature1;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMembershipFeatureViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMembershipFeatureViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_membership_feature_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMembershipFeatureViewBinding bind(@NonNull View rootView) {
    // The explicit check gives a NullPointerException naming rootView instead of a failure later
    // at the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a TextView; txtFeature1 and getRoot return the
    // same view.
    TextView txtFeature1 = (TextView) rootView;

    return new ItemMembershipFeatureViewBinding((TextView) rootView, txtFeature1);
  }
}
