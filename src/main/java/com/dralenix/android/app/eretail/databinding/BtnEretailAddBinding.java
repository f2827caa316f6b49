/*
 * Binds the views of the btn_eretail_add layout to typed fields. inflate builds the tree and hands
 * its root to bind. bind finds the minus and plus frames, their images and the two texts by id. It
 * then either returns a binding or throws NullPointerException naming the first id it could not
 * find. The root RelativeLayout fills two of the fields.
 */
package com.dralenix.android.app.eretail.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dralenix.android.app.eretail.R;

public final class BtnEretailAddBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout btnMinus;

  @NonNull
  public final FrameLayout btnPlus;

  @NonNull
  public final RelativeLayout containerAddBtn;

  @NonNull
  public final ImageView minus;

  @NonNull
  public final ImageView plus;

  @NonNull
  public final TextView txtAddBtn;

  @NonNull
  public final TextView txtCount;

  private BtnEretailAddBinding(@NonNull RelativeLayout rootView, @NonNull FrameLayout btnMinus,
      @NonNull FrameLayout btnPlus, @NonNull RelativeLayout containerAddBtn,
      @NonNull ImageView minus, @NonNull ImageView plus, @NonNull TextView txtAddBtn,
      @NonNull TextView txtCount) {
    this.rootView = rootView;
    this.btnMinus = btnMinus;
    this.btnPlus = btnPlus;
    this.containerAddBtn = containerAddBtn;
    this.minus = minus;
    this.plus = plus;
    this.txtAddBtn = txtAddBtn;
    this.txtCount = txtCount;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtnEretailAddBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtnEretailAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies LayoutParams here. Attaching happens next, so bind receives the
    // inflated root rather than the parent.
    View root = inflater.inflate(R.layout.btn_eretail_add, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtnEretailAddBinding bind(@NonNull View rootView) {
    int id;
    // Six children are looked up in order; the first one missing stops the search, and its id is
    // the one reported below.
    missingId: {
      id = R.id.btn_minus;
      FrameLayout btnMinus = ViewBindings.findChildViewById(rootView, id);
      if (btnMinus == null) {
        break missingId;
      }

      id = R.id.btn_plus;
      FrameLayout btnPlus = ViewBindings.findChildViewById(rootView, id);
      if (btnPlus == null) {
        break missingId;
      }

      id = R.id.minus;
      ImageView minus = ViewBindings.findChildViewById(rootView, id);
      if (minus == null) {
        break missingId;
      }

      id = R.id.plus;
      ImageView plus = ViewBindings.findChildViewById(rootView, id);
      if (plus == null) {
        break missingId;
      }

      id = R.id.txt_add_btn;
      TextView txtAddBtn = ViewBindings.findChildViewById(rootView, id);
      if (txtAddBtn == null) {
        break missingId;
      }

      id = R.id.txt_count;
      TextView txtCount = ViewBindings.findChildViewById(rootView, id);
      if (txtCount == null) {
        break missingId;
      }

      // containerAddBtn comes from the root itself rather than a child lookup, so it and getRoot()
      // are the same object. A root that is not a RelativeLayout throws ClassCastException here.
      RelativeLayout containerAddBtn = (RelativeLayout) rootView;
      return new BtnEretailAddBinding((RelativeLayout) rootView, btnMinus, btnPlus, containerAddBtn,
          minus, plus, txtAddBtn, txtCount);
    }
    // Reached only through a break above, with id still holding the id of the view that was not
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
