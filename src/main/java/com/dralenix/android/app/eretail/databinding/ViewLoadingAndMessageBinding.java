/*
 * Binds view_loading_and_message, a LinearLayout root holding a Button, an ImageView, a
 * LottieAnimationView and two TextViews. bind resolves the five children by id in alphabetical
 * order of id name, then exposes the root twice, through getRoot and as containerLoading. Any
 * absent child stops construction with a NullPointerException naming its id.
 */
package com.dralenix.android.app.eretail.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.dralenix.android.app.eretail.R;

public final class ViewLoadingAndMessageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnLoading;

  @NonNull
  public final LinearLayout containerLoading;

  @NonNull
  public final ImageView errorIndicatorLoading;

  /**
   * A LottieAnimationView from the Lottie library; the generic result of findChildViewById is cast
   * on assignment, so another view class under lottie_loading throws ClassCastException.
   */
  @NonNull
  public final LottieAnimationView lottieLoading;

  @NonNull
  public final TextView txtMessage2Loading;

  @NonNull
  public final TextView txtMessageLoading;

  private ViewLoadingAndMessageBinding(@NonNull LinearLayout rootView, @NonNull Button btnLoading,
      @NonNull LinearLayout containerLoading, @NonNull ImageView errorIndicatorLoading,
      @NonNull LottieAnimationView lottieLoading, @NonNull TextView txtMessage2Loading,
      @NonNull TextView txtMessageLoading) {
    this.rootView = rootView;
    this.btnLoading = btnLoading;
    this.containerLoading = containerLoading;
    this.errorIndicatorLoading = errorIndicatorLoading;
    this.lottieLoading = lottieLoading;
    this.txtMessage2Loading = txtMessage2Loading;
    this.txtMessageLoading = txtMessageLoading;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewLoadingAndMessageBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewLoadingAndMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never lets the inflater attach; with attachToParent true the addView below attaches instead,
    // and a null parent then throws NullPointerException.
    View root = inflater.inflate(R.layout.view_loading_and_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewLoadingAndMessageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_loading;
      Button btnLoading = ViewBindings.findChildViewById(rootView, id);
      if (btnLoading == null) {
        break missingId;
      }

      id = R.id.error_indicator_loading;
      ImageView errorIndicatorLoading = ViewBindings.findChildViewById(rootView, id);
      if (errorIndicatorLoading == null) {
        break missingId;
      }

      id = R.id.lottie_loading;
      LottieAnimationView lottieLoading = ViewBindings.findChildViewById(rootView, id);
      if (lottieLoading == null) {
        break missingId;
      }

      // txt_message2_loading sorts before txt_message_loading because '2' precedes '_', so this
      // lookup comes first.
      id = R.id.txt_message2_loading;
      TextView txtMessage2Loading = ViewBindings.findChildViewById(rootView, id);
      if (txtMessage2Loading == null) {
        break missingId;
      }

      id = R.id.txt_message_loading;
      TextView txtMessageLoading = ViewBindings.findChildViewById(rootView, id);
      if (txtMessageLoading == null) {
        break missingId;
      }

      // findChildViewById searches only below the root, so containerLoading comes from casting
      // rootView; a root that isn't a LinearLayout throws ClassCastException here.
      LinearLayout containerLoading = (LinearLayout) rootView;
      return new ViewLoadingAndMessageBinding((LinearLayout) rootView, btnLoading, containerLoading,
          errorIndicatorLoading, lottieLoading, txtMessage2Loading, txtMessageLoading);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
