/*
 * Binds the item_complex_pdp layout: a LinearLayout root with an icon, a ProgressBar and three
 * text views. inflate produces the tree and hands it to bind. bind checks the five children in
 * field order, stops at the first absent one, and only then constructs the holder whose final
 * fields callers use directly.
 */
package com.dralenix.android.app.eretail.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dralenix.android.app.eretail.R;

public final class ItemComplexPdpBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgIconComplex;

  @NonNull
  public final ProgressBar progressMeterComplex;

  @NonNull
  public final TextView txtComplex;

  @NonNull
  public final TextView txtDisclaimerComplex;

  @NonNull
  public final TextView txtExpirationComplex;

  private ItemComplexPdpBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgIconComplex,
      @NonNull ProgressBar progressMeterComplex, @NonNull TextView txtComplex,
      @NonNull TextView txtDisclaimerComplex, @NonNull TextView txtExpirationComplex) {
    this.rootView = rootView;
    this.imgIconComplex = imgIconComplex;
    this.progressMeterComplex = progressMeterComplex;
    this.txtComplex = txtComplex;
    this.txtDisclaimerComplex = txtDisclaimerComplex;
    this.txtExpirationComplex = txtExpirationComplex;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemComplexPdpBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment; the caller is responsible for placing
    // getRoot() in a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemComplexPdpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false regardless of attachToParent, so the returned view is always this
    // layout's root and can be passed straight to bind.
    View root = inflater.inflate(R.layout.item_complex_pdp, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemComplexPdpBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order img_icon_complex, progress_meter_complex, txt_complex,
    // txt_disclaimer_complex, txt_expiration_complex; id is rewritten before each, which lets the
    // code after the block name the failing one.
    missingId: {
      id = R.id.img_icon_complex;
      ImageView imgIconComplex = ViewBindings.findChildViewById(rootView, id);
      if (imgIconComplex == null) {
        break missingId;
      }

      id = R.id.progress_meter_complex;
      ProgressBar progressMeterComplex = ViewBindings.findChildViewById(rootView, id);
      if (progressMeterComplex == null) {
        break missingId;
      }

      id = R.id.txt_complex;
      TextView txtComplex = ViewBindings.findChildViewById(rootView, id);
      if (txtComplex == null) {
        break missingId;
      }

      id = R.id.txt_disclaimer_complex;
      TextView txtDisclaimerComplex = ViewBindings.findChildViewById(rootView, id);
      if (txtDisclaimerComplex == null) {
        break missingId;
      }

      id = R.id.txt_expiration_complex;
      TextView txtExpirationComplex = ViewBindings.findChildViewById(rootView, id);
      if (txtExpirationComplex == null) {
        break missingId;
      }

      return new ItemComplexPdpBinding((LinearLayout) rootView, imgIconComplex,
          progressMeterComplex, txtComplex, txtDisclaimerComplex, txtExpirationComplex);
    }
    // getResourceName maps the ID to its full resource name; if txt_complex were missing, the
    // message would end with the id/txt_complex entry and the two later text views would not be
    // checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
