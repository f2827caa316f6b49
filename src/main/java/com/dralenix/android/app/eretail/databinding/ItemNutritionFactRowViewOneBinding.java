/*
 * Binds the single-value nutrition row: inflate builds item_nutrition_fact_row_view_one, and bind
 * finds one label, one percent and one value text under a RelativeLayout root. It shares those
 * three ids with the two-value row binding but has no second label, no second value and no
 * spacers.
 */
package com.dralenix.android.app.eretail.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dralenix.android.app.eretail.R;

public final class ItemNutritionFactRowViewOneBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView txtNutritionLabel1;

  @NonNull
  public final TextView txtNutritionPercent;

  @NonNull
  public final TextView txtNutritionValue1;

  private ItemNutritionFactRowViewOneBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView txtNutritionLabel1, @NonNull TextView txtNutritionPercent,
      @NonNull TextView txtNutritionValue1) {
    this.rootView = rootView;
    this.txtNutritionLabel1 = txtNutritionLabel1;
    this.txtNutritionPercent = txtNutritionPercent;
    this.txtNutritionValue1 = txtNutritionValue1;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNutritionFactRowViewOneBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, returning a detached root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNutritionFactRowViewOneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach false keeps the returned view the RelativeLayout root; addView below needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_nutrition_fact_row_view_one, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNutritionFactRowViewOneBinding bind(@NonNull View rootView) {
    int id;
    // The break leaves id set to the lookup that returned null.
    missingId: {
      id = R.id.txt_nutrition_label1;
      TextView txtNutritionLabel1 = ViewBindings.findChildViewById(rootView, id);
      if (txtNutritionLabel1 == null) {
        break missingId;
      }

      id = R.id.txt_nutrition_percent;
      TextView txtNutritionPercent = ViewBindings.findChildViewById(rootView, id);
      if (txtNutritionPercent == null) {
        break missingId;
      }

      id = R.id.txt_nutrition_value1;
      TextView txtNutritionValue1 = ViewBindings.findChildViewById(rootView, id);
      if (txtNutritionValue1 == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a RelativeLayout, unlike the two-value row,
      // whose root must be a LinearLayout.
      return new ItemNutritionFactRowViewOneBinding((RelativeLayout) rootView, txtNutritionLabel1,
          txtNutritionPercent, txtNutritionValue1);
    }
    // Example: if txt_nutrition_percent is absent, the label is found first, the second lookup
    // breaks, and the message names txt_nutrition_percent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
