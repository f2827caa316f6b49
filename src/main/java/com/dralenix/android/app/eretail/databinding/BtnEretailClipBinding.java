/*
 * Gives typed access to the clip-button layout, whose FrameLayout root holds one TextView. Both
 * inflate overloads build the tree and pass its root to bind. bind looks up the text view by id,
 * then either returns a binding holding the root and that view or throws a NullPointerException
 * naming the missing id.
 */
package com.dralenix.android.app.eretail.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dralenix.android.app.eretail.R;

public final class BtnEretailClipBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout containerClipBtn;

  @NonNull
  public final TextView txtClipBtn;

  private BtnEretailClipBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout containerClipBtn, @NonNull TextView txtClipBtn) {
    this.rootView = rootView;
    this.containerClipBtn = containerClipBtn;
    this.txtClipBtn = txtClipBtn;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtnEretailClipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtnEretailClipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater take layout params from parent
    // without adding the root to it. The add happens on the next step only when asked, and it
    // throws if attachToParent is true while parent is null.
    View root = inflater.inflate(R.layout.btn_eretail_clip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtnEretailClipBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.txt_clip_btn;
      TextView txtClipBtn = ViewBindings.findChildViewById(rootView, id);
      if (txtClipBtn == null) {
        break missingId;
      }

      // No separate lookup is made for the container: the root is cast and stored in both fields.
      // rootView must therefore be a FrameLayout, or the cast throws ClassCastException.
      FrameLayout containerClipBtn = (FrameLayout) rootView;
      return new BtnEretailClipBinding((FrameLayout) rootView, containerClipBtn, txtClipBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
