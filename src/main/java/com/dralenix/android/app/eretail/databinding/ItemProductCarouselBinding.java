/*
 * Holds references to the four required child views of the item_product_carousel layout under a
 * FrameLayout root. Callers inflate through the overloads, which delegate to bind, or call bind on
 * an existing view of that layout. bind resolves the children by id in a fixed order. At the first
 * missing one it throws a NullPointerException that names it, so a constructed instance never
 * holds a null field.
 */
package com.dralenix.android.app.eretail.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dralenix.android.app.eretail.R;

public final class ItemProductCarouselBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView imgCountCircle;

  @NonNull
  public final ImageView imgItem;

  @NonNull
  public final TextView txtProductQuantity;

  @NonNull
  public final TextView txtProductQuantityEllipse;

  private ItemProductCarouselBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView imgCountCircle, @NonNull ImageView imgItem,
      @NonNull TextView txtProductQuantity, @NonNull TextView txtProductQuantityEllipse) {
    this.rootView = rootView;
    this.imgCountCircle = imgCountCircle;
    this.imgItem = imgItem;
    this.txtProductQuantity = txtProductQuantity;
    this.txtProductQuantityEllipse = txtProductQuantityEllipse;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemProductCarouselBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemProductCarouselBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached so that the returned view is its root. A null parent with
    // attachToParent set to true makes addView throw.
    View root = inflater.inflate(R.layout.item_product_carousel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemProductCarouselBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each assignment to id comes before its lookup, so a break leaves id pointing at the view
      // that was not found. For example, id is img_item when only that child is absent.
      id = R.id.img_count_circle;
      ImageView imgCountCircle = ViewBindings.findChildViewById(rootView, id);
      if (imgCountCircle == null) {
        break missingId;
      }

      id = R.id.img_item;
      ImageView imgItem = ViewBindings.findChildViewById(rootView, id);
      if (imgItem == null) {
        break missingId;
      }

      id = R.id.txt_product_quantity;
      TextView txtProductQuantity = ViewBindings.findChildViewById(rootView, id);
      if (txtProductQuantity == null) {
        break missingId;
      }

      id = R.id.txt_product_quantity_ellipse;
      TextView txtProductQuantityEllipse = ViewBindings.findChildViewById(rootView, id);
      if (txtProductQuantityEllipse == null) {
        break missingId;
      }

      // The root is cast only after all four lookups succeed. A root that is not a FrameLayout
      // throws ClassCastException.
      return new ItemProductCarouselBinding((FrameLayout) rootView, imgCountCircle, imgItem,
          txtProductQuantity, txtProductQuantityEllipse);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
