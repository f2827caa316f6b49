/*
 * Binds the tags-container layout, whose root is a ConstraintLayout, to a holder exposing its
 * single Flow child. Both inflate overloads end in bind, and callers with an already inflated view
 * can call bind directly. bind checks that the Flow exists and otherwise throws with the missing
 * ID's resource name.
 */
package com.dralenix.android.app.eretail.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dralenix.android.app.eretail.R;

public final class ViewPdpTagsContainerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Flow layoutTags;

  private ViewPdpTagsContainerBinding(@NonNull ConstraintLayout rootView,
      @NonNull Flow layoutTags) {
    this.rootView = rootView;
    this.layoutTags = layoutTags;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPdpTagsContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPdpTagsContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while not attaching lets the parent build the root's layout params from its
    // XML; the add is a separate step that needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.view_pdp_tags_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPdpTagsContainerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.layout_tags;
      Flow layoutTags = ViewBindings.findChildViewById(rootView, id);
      if (layoutTags == null) {
        break missingId;
      }

      return new ViewPdpTagsContainerBinding((ConstraintLayout) rootView, layoutTags);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
