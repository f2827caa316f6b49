/*
 * Binds the checkbox menu row: inflate builds item_menu_checkbox, and bind finds the checkbox,
 * chevron image, subtitle and title under the LinearLayout root, then passes them to the private
 * constructor. A binding exists only if all four views were found, and its final fields never
 * change after that.
 */
package com.dralenix.android.app.eretail.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dralenix.android.app.eretail.R;

public final class ItemMenuCheckboxBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox checkboxMenu;

  @NonNull
  public final ImageView imgChevron;

  @NonNull
  public final TextView txtSubtitle;

  @NonNull
  public final TextView txtTitle;

  private ItemMenuCheckboxBinding(@NonNull LinearLayout rootView, @NonNull CheckBox checkboxMenu,
      @NonNull ImageView imgChevron, @NonNull TextView txtSubtitle, @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.checkboxMenu = checkboxMenu;
    this.imgChevron = imgChevron;
    this.txtSubtitle = txtSubtitle;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMenuCheckboxBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and returns the row detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMenuCheckboxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach false keeps the returned view the row root; addView then attaches it when asked,
    // which throws if parent is null.
    View root = inflater.inflate(R.layout.item_menu_checkbox, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMenuCheckboxBinding bind(@NonNull View rootView) {
    int id;
    // Any failed lookup breaks here with id still set to the view that was not found.
    missingId: {
      id = R.id.checkbox_menu;
      CheckBox checkboxMenu = ViewBindings.findChildViewById(rootView, id);
      if (checkboxMenu == null) {
        break missingId;
      }

      id = R.id.img_chevron;
      ImageView imgChevron = ViewBindings.findChildViewById(rootView, id);
      if (imgChevron == null) {
        break missingId;
      }

      id = R.id.txt_subtitle;
      TextView txtSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (txtSubtitle == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new ItemMenuCheckboxBinding((LinearLayout) rootView, checkboxMenu, imgChevron,
          txtSubtitle, txtTitle);
    }
    // Example: if only img_chevron is missing, checkbox_menu is found, the second lookup breaks,
    // and the message ends with img_chevron.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
