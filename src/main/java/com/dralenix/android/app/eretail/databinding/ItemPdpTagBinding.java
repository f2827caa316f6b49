/*
 * Wraps the item_pdp_tag layout, whose root is a single TextView, so txtProductTag and getRoot
 * return the same object. The inflate overloads inflate without attaching, optionally add the view
 * to parent, then pass it to bind.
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

public final class ItemPdpTagBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView txtProductTag;

  private ItemPdpTagBinding(@NonNull TextView rootView, @NonNull TextView txtProductTag) {
    this.rootView = rootView;
    this.txtProductTag = txtProductTag;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPdpTagBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPdpTagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false so that the TextView itself is returned. parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_pdp_tag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPdpTagBinding bind(@NonNull View rootView) {
    // No child lookups run here, so this explicit check is the only null guard before the casts.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a TextView throws ClassCastException here.
    TextView txtProductTag = (TextView) rootView;

    return new ItemPdpTagBinding((TextView) rootView, txtProductTag);
  }
}
