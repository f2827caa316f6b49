/*
 * Binds the custom_category_layout layout, whose root is itself a TextView, so there are no child
 * fields or lookups. bind only checks the argument for null and casts it.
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

public final class CustomCategoryLayoutBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private CustomCategoryLayoutBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomCategoryLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomCategoryLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.custom_category_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomCategoryLayoutBinding bind(@NonNull View rootView) {
    // No lookup touches rootView in this class, so this explicit check is what turns a null
    // argument into an exception, with the message "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other view class throws ClassCastException here.
    return new CustomCategoryLayoutBinding((TextView) rootView);
  }
}
