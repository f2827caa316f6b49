/*
 * Gives typed access to the views of the item_review_row layout, whose LinearLayout root is
 * exposed both by getRoot and as clMenuItem. The inflate overloads produce a detached or manually
 * attached root and hand it to bind. bind can also be called on any view inflated from this
 * layout. It requires all six children, stops at the first missing one and reports that view's id
 * in a NullPointerException.
 */
package com.dralenix.android.app.eretail.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dralenix.android.app.eretail.R;

public final class ItemReviewRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This field is held as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View bgError;

  @NonNull
  public final LinearLayout clMenuItem;

  @NonNull
  public final ImageView imgDrawerItem;

  @NonNull
  public final ImageView imgDrawerItemError;

  @NonNull
  public final ImageView indicator;

  @NonNull
  public final TextView txtTitleDrawerItem;

  @NonNull
  public final TextView txtValueDrawerItem;

  private ItemReviewRowBinding(@NonNull LinearLayout rootView, @NonNull View bgError,
      @NonNull LinearLayout clMenuItem, @NonNull ImageView imgDrawerItem,
      @NonNull ImageView imgDrawerItemError, @NonNull ImageView indicator,
      @NonNull TextView txtTitleDrawerItem, @NonNull TextView txtValueDrawerItem) {
    this.rootView = rootView;
    this.bgError = bgError;
    this.clMenuItem = clMenuItem;
    this.imgDrawerItem = imgDrawerItem;
    this.imgDrawerItemError = imgDrawerItemError;
    this.indicator = indicator;
    this.txtTitleDrawerItem = txtTitleDrawerItem;
    this.txtValueDrawerItem = txtValueDrawerItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemReviewRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemReviewRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false so that the LinearLayout root is what reaches bind. With attachToParent set
    // to true, parent must be non-null.
    View root = inflater.inflate(R.layout.item_review_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemReviewRowBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in this order, so when several children are missing only the first is
      // reported; bg_error wins if it is among them.
      id = R.id.bg_error;
      View bgError = ViewBindings.findChildViewById(rootView, id);
      if (bgError == null) {
        break missingId;
      }

      id = R.id.img_drawer_item;
      ImageView imgDrawerItem = ViewBindings.findChildViewById(rootView, id);
      if (imgDrawerItem == null) {
        break missingId;
      }

      id = R.id.img_drawer_item_error;
      ImageView imgDrawerItemError = ViewBindings.findChildViewById(rootView, id);
      if (imgDrawerItemError == null) {
        break missingId;
      }

      id = R.id.indicator;
      ImageView indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.txt_title_drawer_item;
      TextView txtTitleDrawerItem = ViewBindings.findChildViewById(rootView, id);
      if (txtTitleDrawerItem == null) {
        break missingId;
      }

      id = R.id.txt_value_drawer_item;
      TextView txtValueDrawerItem = ViewBindings.findChildViewById(rootView, id);
      if (txtValueDrawerItem == null) {
        break missingId;
      }

      // The root itself is the cl_menu_item view, so it is taken by a cast instead of by a child
      // lookup. A root that is not a LinearLayout throws ClassCastException.
      LinearLayout clMenuItem = (LinearLayout) rootView;
      return new ItemReviewRowBinding((LinearLayout) rootView, bgError, clMenuItem, imgDrawerItem,
          imgDrawerItemError, indicator, txtTitleDrawerItem, txtValueDrawerItem);
    }
    // Example: if only indicator is absent, id is R.id.indicator at the break and the message ends
    // with :id/indicator.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
