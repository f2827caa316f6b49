/*
 * Binds view_fulfillment_type, a LinearLayout root with one ImageView and one TextView, to final
 * fields. inflate builds the views and passes the root to bind; bind finds both children by id and
 * throws a NullPointerException naming the first absent one.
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

public final class ViewFulfillmentTypeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgFulfillmentType;

  @NonNull
  public final TextView txtFulfillmentType;

  /**
   * Private, so bind is the only way to create an instance, and both fields are non-null once one
   * exists.
   */
  private ViewFulfillmentTypeBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imgFulfillmentType, @NonNull TextView txtFulfillmentType) {
    this.rootView = rootView;
    this.imgFulfillmentType = imgFulfillmentType;
    this.txtFulfillmentType = txtFulfillmentType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewFulfillmentTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewFulfillmentTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; attaching, if requested, is done by the addView below,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.view_fulfillment_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewFulfillmentTypeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Checked first, so if both children are absent the message names img_fulfillment_type.
      id = R.id.img_fulfillment_type;
      ImageView imgFulfillmentType = ViewBindings.findChildViewById(rootView, id);
      if (imgFulfillmentType == null) {
        break missingId;
      }

      id = R.id.txt_fulfillment_type;
      TextView txtFulfillmentType = ViewBindings.findChildViewById(rootView, id);
      if (txtFulfillmentType == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root isn't a LinearLayout, even when both
      // children were found.
      return new ViewFulfillmentTypeBinding((LinearLayout) rootView, imgFulfillmentType,
          txtFulfillmentType);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
