/*
 * Holds the icon image and label of the tutorial_tab_icon layout under a LinearLayout root. It is
 * created by inflate or bind. TutorialViewBinding also calls bind on each of its three included
 * tab group views, so this layout's two ids must exist inside every such include. A missing child
 * makes bind throw a NullPointerException that names its id.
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

public final class TutorialTabIconBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivTutorialIcon;

  @NonNull
  public final TextView tvTutorialIcon;

  private TutorialTabIconBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivTutorialIcon,
      @NonNull TextView tvTutorialIcon) {
    this.rootView = rootView;
    this.ivTutorialIcon = ivTutorialIcon;
    this.tvTutorialIcon = tvTutorialIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TutorialTabIconBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TutorialTabIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false so that the LinearLayout root, not the parent, reaches bind. parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.tutorial_tab_icon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TutorialTabIconBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in this order, so if both children are missing only iv_tutorial_icon is
      // reported.
      id = R.id.iv_tutorial_icon;
      ImageView ivTutorialIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivTutorialIcon == null) {
        break missingId;
      }

      id = R.id.tv_tutorial_icon;
      TextView tvTutorialIcon = ViewBindings.findChildViewById(rootView, id);
      if (tvTutorialIcon == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException. This also applies when the
      // root is an include root passed in from TutorialViewBinding.
      return new TutorialTabIconBinding((LinearLayout) rootView, ivTutorialIcon, tvTutorialIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
