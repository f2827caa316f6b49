/*
 * Binds one row of the item_account_row layout, whose RelativeLayout root holds two images and a
 * title. inflate builds the tree and passes it to bind, which resolves each child by ID in order
 * and fails fast on the first one missing; the resulting holder exposes the views as final fields.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dralenix.android.app.eretail.R;

public final class ItemAccountRowBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imgAccountRow;

  /**
   * Declared as ImageView, so the view with ID indicator must be an ImageView or the assignment in
   * bind fails with ClassCastException.
   */
  @NonNull
  public final ImageView indicator;

  @NonNull
  public final TextView txtTitleAccountItem;

  private ItemAccountRowBinding(@NonNull RelativeLayout rootView, @NonNull ImageView imgAccountRow,
      @NonNull ImageView indicator, @NonNull TextView txtTitleAccountItem) {
    this.rootView = rootView;
    this.imgAccountRow = imgAccountRow;
    this.indicator = indicator;
    this.txtTitleAccountItem = txtTitleAccountItem;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAccountRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAccountRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the row itself; with attachToParent true it is added via addView
    // and bound afterwards.
    View root = inflater.inflate(R.layout.item_account_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAccountRowBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.img_account_row;
      ImageView imgAccountRow = ViewBindings.findChildViewById(rootView, id);
      if (imgAccountRow == null) {
        break missingId;
      }

      id = R.id.indicator;
      ImageView indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.txt_title_account_item;
      TextView txtTitleAccountItem = ViewBindings.findChildViewById(rootView, id);
      if (txtTitleAccountItem == null) {
        break missingId;
      }

      return new ItemAccountRowBinding((RelativeLayout) rootView, imgAccountRow, indicator,
          txtTitleAccountItem);
    }
    // Example: a layout that has img_account_row but not indicator breaks on the second step, so
    // id holds R.id.indicator and its resource name ends the message; txt_title_account_item is
    // never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
