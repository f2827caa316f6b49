/*
 * Binds one item of the item_fenrolor_flyer_list layout, a LinearLayout root with an image and
 * three text views. inflate creates the tree and always passes it to bind, which looks up the four
 * children by ID and constructs the holder only when all of them are present.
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

public final class ItemFenrolorFlyerListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView store;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView validDate;

  private ItemFenrolorFlyerListBinding(@NonNull LinearLayout rootView, @NonNull ImageView imageView,
      @NonNull TextView store, @NonNull TextView title, @NonNull TextView validDate) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.store = store;
    this.title = title;
    this.validDate = validDate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFenrolorFlyerListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFenrolorFlyerListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the layout's root is returned; if attachToParent is true,
    // parent must be non-null for the addView call.
    View root = inflater.inflate(R.layout.item_fenrolor_flyer_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFenrolorFlyerListBinding bind(@NonNull View rootView) {
    int id;
    // A break leaves id at the lookup that failed, because each step assigns id first; the later
    // steps are skipped.
    missingId: {
      id = R.id.image_view;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.store;
      TextView store = ViewBindings.findChildViewById(rootView, id);
      if (store == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.valid_date;
      TextView validDate = ViewBindings.findChildViewById(rootView, id);
      if (validDate == null) {
        break missingId;
      }

      // All four views exist at this point; the cast requires the root to be a LinearLayout, and
      // getRoot later returns this same object.
      return new ItemFenrolorFlyerListBinding((LinearLayout) rootView, imageView, store, title,
          validDate);
    }
    // For example, with image_view, store and title present but valid_date absent, id holds
    // R.id.valid_date and the thrown message ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
