/*
 * Wraps the search container layout, exposing the text field and clear icon found by ID, plus the
 * root LinearLayout under a second name. inflate builds the view and defers to bind, which checks
 * both children and throws naming the first missing ID.
 */
package com.dralenix.android.app.eretail.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dralenix.android.app.eretail.R;

public final class ViewSearchContainerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView: bind assigns the root itself here instead of looking up a child.
   */
  @NonNull
  public final LinearLayout containerSearch;

  @NonNull
  public final EditText editSearch;

  @NonNull
  public final ImageView imgClear;

  private ViewSearchContainerBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout containerSearch, @NonNull EditText editSearch,
      @NonNull ImageView imgClear) {
    this.rootView = rootView;
    this.containerSearch = containerSearch;
    this.editSearch = editSearch;
    this.imgClear = imgClear;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSearchContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSearchContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params only; when attachToParent is true it must be non-null for
    // addView.
    View root = inflater.inflate(R.layout.view_search_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSearchContainerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.edit_search;
      EditText editSearch = ViewBindings.findChildViewById(rootView, id);
      if (editSearch == null) {
        break missingId;
      }

      id = R.id.img_clear;
      ImageView imgClear = ViewBindings.findChildViewById(rootView, id);
      if (imgClear == null) {
        break missingId;
      }

      // containerSearch needs no lookup because it is the root; the cast requires the layout's
      // root to be a LinearLayout.
      LinearLayout containerSearch = (LinearLayout) rootView;
      return new ViewSearchContainerBinding((LinearLayout) rootView, containerSearch, editSearch,
          imgClear);
    }
    // id holds whichever of edit_search or img_clear failed, following that lookup order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
