/*
 * Binds the item_product_details_conflict_row layout, whose root is a single TextView, so
 * txtConflictProductDetails and getRoot return that same view. Instances are created through
 * inflate, which ends in bind, or through bind directly.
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

public final class ItemProductDetailsConflictRowBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView txtConflictProductDetails;

  private ItemProductDetailsConflictRowBinding(@NonNull TextView rootView,
      @NonNull TextView txtConflictProductDetails) {
    this.rootView = rootView;
    this.txtConflictProductDetails = txtConflictProductDetails;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemProductDetailsConflictRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemProductDetailsConflictRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false so that the row view, not the parent, is returned. attachToParent set to
    // true requires a non-null parent.
    View root = inflater.inflate(R.layout.item_product_details_conflict_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemProductDetailsConflictRowBinding bind(@NonNull View rootView) {
    // This explicit guard exists because no child lookup runs that would otherwise touch the root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a TextView throws ClassCastException.
    TextView txtConflictProductDetails = (TextView) rootView;

    return new ItemProductDetailsConflictRowBinding((TextView) rootView, txtConflictProductDetails);
  }
}
