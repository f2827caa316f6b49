/*
 * Binds one row of the item_address_row layout, whose root is an EasySwipeMenuLayout from the
 * easyswipemenulibrary. bind resolves ten child views by ID and then exposes the root twice,
 * through getRoot() and through the itemAddress field, so both refer to the same object. inflate
 * always routes the new tree through bind, and the holder's final fields stay valid only for that
 * inflated tree.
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
import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout;

public final class ItemAddressRowBinding implements ViewBinding {
  /**
   * getRoot returns this field typed as EasySwipeMenuLayout, so callers get the swipe layout's own
   * API without a cast.
   */
  @NonNull
  private final EasySwipeMenuLayout rootView;

  @NonNull
  public final ImageView chevron;

  @NonNull
  public final LinearLayout containerAddress;

  /**
   * Typed only as View, so any view class at the divider ID is accepted.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final ImageView imgAddressRow;

  /**
   * Not looked up by ID: bind assigns the root itself here, so itemAddress == getRoot() always
   * holds.
   */
  @NonNull
  public final EasySwipeMenuLayout itemAddress;

  @NonNull
  public final TextView itemRemove;

  @NonNull
  public final TextView txtAddress;

  @NonNull
  public final TextView txtPhone;

  @NonNull
  public final TextView txtSelected;

  @NonNull
  public final TextView txtStore;

  @NonNull
  public final TextView txtTitleAddress;

  /**
   * The root arrives twice, as rootView and as itemAddress, and several TextView parameters sit
   * side by side; bind must pass them in exactly this order, because the compiler cannot catch a
   * swap between same-typed arguments.
   */
  private ItemAddressRowBinding(@NonNull EasySwipeMenuLayout rootView, @NonNull ImageView chevron,
      @NonNull LinearLayout containerAddress, @NonNull View divider,
      @NonNull ImageView imgAddressRow, @NonNull EasySwipeMenuLayout itemAddress,
      @NonNull TextView itemRemove, @NonNull TextView txtAddress, @NonNull TextView txtPhone,
      @NonNull TextView txtSelected, @NonNull TextView txtStore,
      @NonNull TextView txtTitleAddress) {
    this.rootView = rootView;
    this.chevron = chevron;
    this.containerAddress = containerAddress;
    this.divider = divider;
    this.imgAddressRow = imgAddressRow;
    this.itemAddress = itemAddress;
    this.itemRemove = itemRemove;
    this.txtAddress = txtAddress;
    this.txtPhone = txtPhone;
    this.txtSelected = txtSelected;
    this.txtStore = txtStore;
    this.txtTitleAddress = txtTitleAddress;
  }

  @Override
  @NonNull
  public EasySwipeMenuLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAddressRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAddressRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; attaching, if requested, happens through the addView
    // call below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_address_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAddressRowBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets every missing-view case share one exit; id always holds the ID of the
    // most recent lookup, so after a break it names the one that returned null.
    missingId: {
      id = R.id.chevron;
      ImageView chevron = ViewBindings.findChildViewById(rootView, id);
      if (chevron == null) {
        break missingId;
      }

      id = R.id.container_address;
      LinearLayout containerAddress = ViewBindings.findChildViewById(rootView, id);
      if (containerAddress == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.img_address_row;
      ImageView imgAddressRow = ViewBindings.findChildViewById(rootView, id);
      if (imgAddressRow == null) {
        break missingId;
      }

      id = R.id.item_remove;
      TextView itemRemove = ViewBindings.findChildViewById(rootView, id);
      if (itemRemove == null) {
        break missingId;
      }

      id = R.id.txt_address;
      TextView txtAddress = ViewBindings.findChildViewById(rootView, id);
      if (txtAddress == null) {
        break missingId;
      }

      id = R.id.txt_phone;
      TextView txtPhone = ViewBindings.findChildViewById(rootView, id);
      if (txtPhone == null) {
        break missingId;
      }

      id = R.id.txt_selected;
      TextView txtSelected = ViewBindings.findChildViewById(rootView, id);
      if (txtSelected == null) {
        break missingId;
      }

      id = R.id.txt_store;
      TextView txtStore = ViewBindings.findChildViewById(rootView, id);
      if (txtStore == null) {
        break missingId;
      }

      id = R.id.txt_title_address;
      TextView txtTitleAddress = ViewBindings.findChildViewById(rootView, id);
      if (txtTitleAddress == null) {
        break missingId;
      }

      // Reached only after all ten lookups succeed; the root is cast rather than searched for, so
      // a root that is not an EasySwipeMenuLayout throws ClassCastException here instead of the
      // missing-view exception.
      EasySwipeMenuLayout itemAddress = (EasySwipeMenuLayout) rootView;
      return new ItemAddressRowBinding((EasySwipeMenuLayout) rootView, chevron, containerAddress,
          divider, imgAddressRow, itemAddress, itemRemove, txtAddress, txtPhone, txtSelected,
          txtStore, txtTitleAddress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
