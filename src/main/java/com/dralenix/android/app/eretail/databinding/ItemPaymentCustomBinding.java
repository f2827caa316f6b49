/*
 * Holds direct references to the views of the item_payment_custom layout, so callers can reach
 * them without repeated lookups. A caller either inflates the layout through one of the inflate
 * overloads, which end in bind, or calls bind on a view already inflated from that layout. bind
 * looks up each required child by id and throws if any is absent, so a returned instance never
 * carries a null reference. The EasySwipeMenuLayout root is exposed twice, through getRoot and as
 * itemPaymentMethod.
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

public final class ItemPaymentCustomBinding implements ViewBinding {
  /**
   * This is the top of the inflated hierarchy and the same object as itemPaymentMethod.
   */
  @NonNull
  private final EasySwipeMenuLayout rootView;

  @NonNull
  public final LinearLayout containerPaymentMethod;

  @NonNull
  public final ImageView imgDrawerItem;

  @NonNull
  public final EasySwipeMenuLayout itemPaymentMethod;

  @NonNull
  public final TextView itemPrimary;

  @NonNull
  public final TextView itemRemove;

  @NonNull
  public final TextView txtNameItem;

  @NonNull
  public final TextView txtTitleDrawerItem;

  @NonNull
  public final TextView txtValueDrawerItem;

  private ItemPaymentCustomBinding(@NonNull EasySwipeMenuLayout rootView,
      @NonNull LinearLayout containerPaymentMethod, @NonNull ImageView imgDrawerItem,
      @NonNull EasySwipeMenuLayout itemPaymentMethod, @NonNull TextView itemPrimary,
      @NonNull TextView itemRemove, @NonNull TextView txtNameItem,
      @NonNull TextView txtTitleDrawerItem, @NonNull TextView txtValueDrawerItem) {
    this.rootView = rootView;
    this.containerPaymentMethod = containerPaymentMethod;
    this.imgDrawerItem = imgDrawerItem;
    this.itemPaymentMethod = itemPaymentMethod;
    this.itemPrimary = itemPrimary;
    this.itemRemove = itemRemove;
    this.txtNameItem = txtNameItem;
    this.txtTitleDrawerItem = txtTitleDrawerItem;
    this.txtValueDrawerItem = txtValueDrawerItem;
  }

  @Override
  @NonNull
  public EasySwipeMenuLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPaymentCustomBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root gets no layout parameters from a container and is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPaymentCustomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false, even when attachToParent is true, keeps the returned
    // view the layout's own root rather than the parent, which is what bind needs. Attaching is
    // then done by hand. When attachToParent is true, parent must be non-null or addView throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.item_payment_custom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPaymentCustomBinding bind(@NonNull View rootView) {
    // id is assigned before every lookup, so when a lookup returns null and the labeled block is
    // left, id still names the view that was missing.
    int id;
    missingId: {
      id = R.id.container_payment_method;
      LinearLayout containerPaymentMethod = ViewBindings.findChildViewById(rootView, id);
      if (containerPaymentMethod == null) {
        break missingId;
      }

      id = R.id.img_drawer_item;
      ImageView imgDrawerItem = ViewBindings.findChildViewById(rootView, id);
      if (imgDrawerItem == null) {
        break missingId;
      }

      id = R.id.item_primary;
      TextView itemPrimary = ViewBindings.findChildViewById(rootView, id);
      if (itemPrimary == null) {
        break missingId;
      }

      id = R.id.item_remove;
      TextView itemRemove = ViewBindings.findChildViewById(rootView, id);
      if (itemRemove == null) {
        break missingId;
      }

      id = R.id.txt_name_item;
      TextView txtNameItem = ViewBindings.findChildViewById(rootView, id);
      if (txtNameItem == null) {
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

      // The root carries the item_payment_method id itself, so it is taken by casting rootView
      // instead of by a child lookup. A root of any other type throws ClassCastException.
      EasySwipeMenuLayout itemPaymentMethod = (EasySwipeMenuLayout) rootView;
      return new ItemPaymentCustomBinding((EasySwipeMenuLayout) rootView, containerPaymentMethod,
          imgDrawerItem, itemPaymentMethod, itemPrimary, itemRemove, txtNameItem,
          txtTitleDrawerItem, txtValueDrawerItem);
    }
    // Example: if only txt_name_item is absent, the four earlier lookups succeed and id still
    // holds R.id.txt_name_item. getResourceName turns it into the package:type/entry form, so the
    // message ends with :id/txt_name_item.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
