/*
 * Binds the toolbar_order_details layout, whose root is a single TextView with no other children
 * exposed, so getRoot is the only accessor. Instances come from bind, called directly or through
 * inflate.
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

public final class ToolbarOrderDetailsBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private ToolbarOrderDetailsBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarOrderDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarOrderDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false so that the TextView itself is returned. parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.toolbar_order_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarOrderDetailsBinding bind(@NonNull View rootView) {
    // This explicit null guard exists because there are no child lookups. A root that is not a
    // TextView throws ClassCastException at the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ToolbarOrderDetailsBinding((TextView) rootView);
  }
}
