/*
 * Maps the nutrition fact row layout onto typed fields: inflate builds
 * item_nutrition_fact_row_view, and bind collects three plain views and five text views from under
 * the LinearLayout root. The row carries two label texts, two value texts and one percent text,
 * with label1Base and the two spacers held only as View. bind fails on the first missing id, so
 * the private constructor only ever receives eight non-null views.
 */
package com.dralenix.android.app.eretail.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dralenix.android.app.eretail.R;

public final class ItemNutritionFactRowViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as View, so a view of any type with this id satisfies the lookup and no narrower cast is
   * made.
   */
  @NonNull
  public final View label1Base;

  @NonNull
  public final View spacerNutritionLabel;

  @NonNull
  public final View spacerNutritionValue;

  @NonNull
  public final TextView txtNutritionLabel1;

  @NonNull
  public final TextView txtNutritionLabel2;

  @NonNull
  public final TextView txtNutritionPercent;

  @NonNull
  public final TextView txtNutritionValue1;

  @NonNull
  public final TextView txtNutritionValue2;

  private ItemNutritionFactRowViewBinding(@NonNull LinearLayout rootView, @NonNull View label1Base,
      @NonNull View spacerNutritionLabel, @NonNull View spacerNutritionValue,
      @NonNull TextView txtNutritionLabel1, @NonNull TextView txtNutritionLabel2,
      @NonNull TextView txtNutritionPercent, @NonNull TextView txtNutritionValue1,
      @NonNull TextView txtNutritionValue2) {
    this.rootView = rootView;
    this.label1Base = label1Base;
    this.spacerNutritionLabel = spacerNutritionLabel;
    this.spacerNutritionValue = spacerNutritionValue;
    this.txtNutritionLabel1 = txtNutritionLabel1;
    this.txtNutritionLabel2 = txtNutritionLabel2;
    this.txtNutritionPercent = txtNutritionPercent;
    this.txtNutritionValue1 = txtNutritionValue1;
    this.txtNutritionValue2 = txtNutritionValue2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNutritionFactRowViewBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the caller receives an unattached row.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNutritionFactRowViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the row root, which bind requires; the conditional
    // addView does the attaching and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_nutrition_fact_row_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNutritionFactRowViewBinding bind(@NonNull View rootView) {
    int id;
    // The three View lookups come first, then the five texts; whichever view is missing first
    // decides the id the error reports.
    missingId: {
      id = R.id.label1_base;
      View label1Base = ViewBindings.findChildViewById(rootView, id);
      if (label1Base == null) {
        break missingId;
      }

      id = R.id.spacer_nutrition_label;
      View spacerNutritionLabel = ViewBindings.findChildViewById(rootView, id);
      if (spacerNutritionLabel == null) {
        break missingId;
      }

      id = R.id.spacer_nutrition_value;
      View spacerNutritionValue = ViewBindings.findChildViewById(rootView, id);
      if (spacerNutritionValue == null) {
        break missingId;
      }

      // From here on each assignment casts to TextView, so a view of another type under the id
      // throws ClassCastException.
      id = R.id.txt_nutrition_label1;
      TextView txtNutritionLabel1 = ViewBindings.findChildViewById(rootView, id);
      if (txtNutritionLabel1 == null) {
        break missingId;
      }

      id = R.id.txt_nutrition_label2;
      TextView txtNutritionLabel2 = ViewBindings.findChildViewById(rootView, id);
      if (txtNutritionLabel2 == null) {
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

      id = R.id.txt_nutrition_value2;
      TextView txtNutritionValue2 = ViewBindings.findChildViewById(rootView, id);
      if (txtNutritionValue2 == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new ItemNutritionFactRowViewBinding((LinearLayout) rootView, label1Base,
          spacerNutritionLabel, spacerNutritionValue, txtNutritionLabel1, txtNutritionLabel2,
          txtNutritionPercent, txtNutritionValue1, txtNutritionValue2);
    }
    // Example: with both spacers present but txt_nutrition_label1 absent, the fourth lookup breaks
    // and the message names txt_nutrition_label1, even if later texts are missing too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
