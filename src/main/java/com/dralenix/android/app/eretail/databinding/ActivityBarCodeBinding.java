/*
 * Binds the views of the activity_bar_code layout to typed fields. inflate builds the view tree
 * and passes its root to bind. bind looks up each required child by id and either returns a
 * binding that holds all of them or throws, naming the first one it could not find. All twelve
 * children are required: the camera preview, the flash button, three progress bars, three error
 * images, three error texts and the instructions text.
 */
package com.dralenix.android.app.eretail.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dralenix.android.app.eretail.R;

/**
 * Every field is final and assigned once in the private constructor, so a binding always points at
 * the views of the single tree it was built from.
 */
public final class ActivityBarCodeBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot as FrameLayout, which narrows the View return type
   * that ViewBinding declares.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView imgBtnBarCodeFlash;

  @NonNull
  public final ImageView imgError1;

  @NonNull
  public final ImageView imgError2;

  @NonNull
  public final ImageView imgError3;

  @NonNull
  public final PreviewView previewViewBarcode;

  @NonNull
  public final ProgressBar progressBar1;

  @NonNull
  public final ProgressBar progressBar2;

  @NonNull
  public final ProgressBar progressBar3;

  @NonNull
  public final TextView tvBarCodeError1;

  @NonNull
  public final TextView tvBarCodeError2;

  @NonNull
  public final TextView tvBarCodeError3;

  @NonNull
  public final TextView tvBarCodeInstructions;

  private ActivityBarCodeBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView imgBtnBarCodeFlash, @NonNull ImageView imgError1,
      @NonNull ImageView imgError2, @NonNull ImageView imgError3,
      @NonNull PreviewView previewViewBarcode, @NonNull ProgressBar progressBar1,
      @NonNull ProgressBar progressBar2, @NonNull ProgressBar progressBar3,
      @NonNull TextView tvBarCodeError1, @NonNull TextView tvBarCodeError2,
      @NonNull TextView tvBarCodeError3, @NonNull TextView tvBarCodeInstructions) {
    this.rootView = rootView;
    this.imgBtnBarCodeFlash = imgBtnBarCodeFlash;
    this.imgError1 = imgError1;
    this.imgError2 = imgError2;
    this.imgError3 = imgError3;
    this.previewViewBarcode = previewViewBarcode;
    this.progressBar1 = progressBar1;
    this.progressBar2 = progressBar2;
    this.progressBar3 = progressBar3;
    this.tvBarCodeError1 = tvBarCodeError1;
    this.tvBarCodeError2 = tvBarCodeError2;
    this.tvBarCodeError3 = tvBarCodeError3;
    this.tvBarCodeInstructions = tvBarCodeInstructions;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBarCodeBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root's layout attributes from XML are not turned into LayoutParams
    // and the caller must attach the view itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBarCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attachToParent is true, so the parent only supplies
    // LayoutParams. The root is added below, which ensures bind receives the inflated root rather
    // than the parent that inflate would otherwise return.
    View root = inflater.inflate(R.layout.activity_bar_code, parent, false);
    // A true flag needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBarCodeBinding bind(@NonNull View rootView) {
    int id;
    // A labelled block: the first null lookup breaks out with id still holding that view's id, for
    // the message below. Reaching the return means all twelve views were found.
    missingId: {
      id = R.id.img_btn_bar_code_flash;
      // Lookups run in this fixed order, so when several views are missing the error names the
      // earliest one in the list.
      ImageView imgBtnBarCodeFlash = ViewBindings.findChildViewById(rootView, id);
      if (imgBtnBarCodeFlash == null) {
        break missingId;
      }

      id = R.id.img_error1;
      ImageView imgError1 = ViewBindings.findChildViewById(rootView, id);
      if (imgError1 == null) {
        break missingId;
      }

      id = R.id.img_error2;
      ImageView imgError2 = ViewBindings.findChildViewById(rootView, id);
      if (imgError2 == null) {
        break missingId;
      }

      id = R.id.img_error3;
      ImageView imgError3 = ViewBindings.findChildViewById(rootView, id);
      if (imgError3 == null) {
        break missingId;
      }

      id = R.id.preview_view_barcode;
      // The result is cast to PreviewView. A view with this id but another class fails with
      // ClassCastException rather than the missing-view error.
      PreviewView previewViewBarcode = ViewBindings.findChildViewById(rootView, id);
      if (previewViewBarcode == null) {
        break missingId;
      }

      id = R.id.progress_bar1;
      ProgressBar progressBar1 = ViewBindings.findChildViewById(rootView, id);
      if (progressBar1 == null) {
        break missingId;
      }

      id = R.id.progress_bar2;
      ProgressBar progressBar2 = ViewBindings.findChildViewById(rootView, id);
      if (progressBar2 == null) {
        break missingId;
      }

      id = R.id.progress_bar3;
      ProgressBar progressBar3 = ViewBindings.findChildViewById(rootView, id);
      if (progressBar3 == null) {
        break missingId;
      }

      id = R.id.tv_bar_code_error1;
      TextView tvBarCodeError1 = ViewBindings.findChildViewById(rootView, id);
      if (tvBarCodeError1 == null) {
        break missingId;
      }

      id = R.id.tv_bar_code_error2;
      TextView tvBarCodeError2 = ViewBindings.findChildViewById(rootView, id);
      if (tvBarCodeError2 == null) {
        break missingId;
      }

      id = R.id.tv_bar_code_error3;
      TextView tvBarCodeError3 = ViewBindings.findChildViewById(rootView, id);
      if (tvBarCodeError3 == null) {
        break missingId;
      }

      id = R.id.tv_bar_code_instructions;
      TextView tvBarCodeInstructions = ViewBindings.findChildViewById(rootView, id);
      if (tvBarCodeInstructions == null) {
        break missingId;
      }

      // Casting the root assumes the layout's top element is a FrameLayout; any other type throws
      // ClassCastException here.
      return new ActivityBarCodeBinding((FrameLayout) rootView, imgBtnBarCodeFlash, imgError1,
          imgError2, imgError3, previewViewBarcode, progressBar1, progressBar2, progressBar3,
          tvBarCodeError1, tvBarCodeError2, tvBarCodeError3, tvBarCodeInstructions);
    }
    // getResourceName returns the package:type/entry form, so the message shows the id's name
    // instead of its number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
