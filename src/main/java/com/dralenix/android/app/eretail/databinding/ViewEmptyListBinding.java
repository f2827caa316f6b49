/*
 * Binds the view_empty_list layout, a LinearLayout root with one ImageView and two TextViews, to
 * typed final fields. inflate creates the views and hands the root to bind, which resolves each
 * child by id and is the only caller of the private constructor.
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

public final class ViewEmptyListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgEmptyList;

  @NonNull
  public final TextView txtMessageEmptyList;

  @NonNull
  public final TextView txtTitleEmptyList;

  private ViewEmptyListBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgEmptyList,
      @NonNull TextView txtMessageEmptyList, @NonNull TextView txtTitleEmptyList) {
    this.rootView = rootView;
    this.imgEmptyList = imgEmptyList;
    this.txtMessageEmptyList = txtMessageEmptyList;
    this.txtTitleEmptyList = txtTitleEmptyList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewEmptyListBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent: the root gets no container layout params and is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewEmptyListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_empty_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewEmptyListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in alphabetical order of id name, so if every child is absent the exception
      // names img_empty_list, the first one checked, not the text views.
      id = R.id.img_empty_list;
      ImageView imgEmptyList = ViewBindings.findChildViewById(rootView, id);
      if (imgEmptyList == null) {
        break missingId;
      }

      id = R.id.txt_message_empty_list;
      TextView txtMessageEmptyList = ViewBindings.findChildViewById(rootView, id);
      if (txtMessageEmptyList == null) {
        break missingId;
      }

      id = R.id.txt_title_empty_list;
      TextView txtTitleEmptyList = ViewBindings.findChildViewById(rootView, id);
      if (txtTitleEmptyList == null) {
        break missingId;
      }

      // Reached only after all three lookups returned non-null, which is why the fields can be
      // declared @NonNull.
      return new ViewEmptyListBinding((LinearLayout) rootView, imgEmptyList, txtMessageEmptyList,
          txtTitleEmptyList);
    }
    // The resource name goes into the exception text, e.g. "Missing required view with ID:
    // <package>:id/txt_title_empty_list".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
