/*
 * Wraps the product-details toggle layout, a LinearLayout root, in a holder with one final field
 * per required child: two container LinearLayouts, a GeneralToggleView, five further LinearLayouts
 * and fourteen TextViews. Both inflate overloads lead to bind, which looks up every child by ID in
 * a fixed order. It then either builds the holder with all of them or throws naming the first ID
 * it failed to find. Every field is set once in the private constructor and never reassigned, so a
 * binding stays tied to the view tree it was built from.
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
import com.dralenix.android.app.eretail.ui.util.GeneralToggleView;

/**
 * Instances come only from bind, since the constructor is private; each field references a view
 * inside rootView, so the holder should not outlive that view tree.
 */
public final class ViewProductDetailsToggleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout containerDetails;

  @NonNull
  public final LinearLayout containerNutrition;

  @NonNull
  public final GeneralToggleView containerToggle;

  @NonNull
  public final LinearLayout layoutCalories;

  @NonNull
  public final LinearLayout layoutFatCalories;

  @NonNull
  public final LinearLayout layoutServingSize;

  @NonNull
  public final LinearLayout layoutServingsPerContainer;

  @NonNull
  public final LinearLayout linearNutritionFacts;

  @NonNull
  public final TextView txtCalories;

  @NonNull
  public final TextView txtCaloriesFfat;

  @NonNull
  public final TextView txtCaloriesFfatValue;

  @NonNull
  public final TextView txtCaloriesValue;

  @NonNull
  public final TextView txtDetails;

  @NonNull
  public final TextView txtDirectionsValue;

  @NonNull
  public final TextView txtIngredients;

  @NonNull
  public final TextView txtPrepTime;

  @NonNull
  public final TextView txtServingSize;

  @NonNull
  public final TextView txtServingSizeValue;

  @NonNull
  public final TextView txtServingsPerContainer;

  @NonNull
  public final TextView txtServingsPerContainerValue;

  @NonNull
  public final TextView txtUpc;

  @NonNull
  public final TextView txtWarningValue;

  /**
   * Receives the views in the same order bind finds them; none can be null, because bind leaves
   * before reaching this call on any missing view.
   */
  private ViewProductDetailsToggleBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout containerDetails, @NonNull LinearLayout containerNutrition,
      @NonNull GeneralToggleView containerToggle, @NonNull LinearLayout layoutCalories,
      @NonNull LinearLayout layoutFatCalories, @NonNull LinearLayout layoutServingSize,
      @NonNull LinearLayout layoutServingsPerContainer, @NonNull LinearLayout linearNutritionFacts,
      @NonNull TextView txtCalories, @NonNull TextView txtCaloriesFfat,
      @NonNull TextView txtCaloriesFfatValue, @NonNull TextView txtCaloriesValue,
      @NonNull TextView txtDetails, @NonNull TextView txtDirectionsValue,
      @NonNull TextView txtIngredients, @NonNull TextView txtPrepTime,
      @NonNull TextView txtServingSize, @NonNull TextView txtServingSizeValue,
      @NonNull TextView txtServingsPerContainer, @NonNull TextView txtServingsPerContainerValue,
      @NonNull TextView txtUpc, @NonNull TextView txtWarningValue) {
    this.rootView = rootView;
    this.containerDetails = containerDetails;
    this.containerNutrition = containerNutrition;
    this.containerToggle = containerToggle;
    this.layoutCalories = layoutCalories;
    this.layoutFatCalories = layoutFatCalories;
    this.layoutServingSize = layoutServingSize;
    this.layoutServingsPerContainer = layoutServingsPerContainer;
    this.linearNutritionFacts = linearNutritionFacts;
    this.txtCalories = txtCalories;
    this.txtCaloriesFfat = txtCaloriesFfat;
    this.txtCaloriesFfatValue = txtCaloriesFfatValue;
    this.txtCaloriesValue = txtCaloriesValue;
    this.txtDetails = txtDetails;
    this.txtDirectionsValue = txtDirectionsValue;
    this.txtIngredients = txtIngredients;
    this.txtPrepTime = txtPrepTime;
    this.txtServingSize = txtServingSize;
    this.txtServingSizeValue = txtServingSizeValue;
    this.txtServingsPerContainer = txtServingsPerContainer;
    this.txtServingsPerContainerValue = txtServingsPerContainerValue;
    this.txtUpc = txtUpc;
    this.txtWarningValue = txtWarningValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewProductDetailsToggleBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and is not
    // attached anywhere; the caller adds it later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewProductDetailsToggleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Handing parent to the inflater with attach false lets parent create the root's layout params
    // from its layout_ attributes while deferring the add; the add below runs only when requested
    // and then needs a non-null parent.
    View root = inflater.inflate(R.layout.view_product_details_toggle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs on the inflated root whether or not it was attached, so the same lookup checks
    // apply on both paths.
    return bind(root);
  }

  @NonNull
  public static ViewProductDetailsToggleBinding bind(@NonNull View rootView) {
    // id always holds the ID most recently looked up, so when a break leaves the block it still
    // names the view that was not found.
    int id;
    // Each null lookup breaks out of this labelled block, skipping the constructor and falling
    // through to the throw; e.g. if container_details and container_nutrition exist but
    // container_toggle does not, id is R.id.container_toggle at the break and the message names
    // that entry.
    missingId: {
      id = R.id.container_details;
      LinearLayout containerDetails = ViewBindings.findChildViewById(rootView, id);
      if (containerDetails == null) {
        break missingId;
      }

      id = R.id.container_nutrition;
      LinearLayout containerNutrition = ViewBindings.findChildViewById(rootView, id);
      if (containerNutrition == null) {
        break missingId;
      }

      id = R.id.container_toggle;
      // The generic lookup is typed by this assignment, so a view with this ID but another class
      // raises ClassCastException here rather than the missing-view error.
      GeneralToggleView containerToggle = ViewBindings.findChildViewById(rootView, id);
      if (containerToggle == null) {
        break missingId;
      }

      id = R.id.layout_calories;
      LinearLayout layoutCalories = ViewBindings.findChildViewById(rootView, id);
      if (layoutCalories == null) {
        break missingId;
      }

      id = R.id.layout_fat_calories;
      LinearLayout layoutFatCalories = ViewBindings.findChildViewById(rootView, id);
      if (layoutFatCalories == null) {
        break missingId;
      }

      id = R.id.layout_serving_size;
      LinearLayout layoutServingSize = ViewBindings.findChildViewById(rootView, id);
      if (layoutServingSize == null) {
        break missingId;
      }

      id = R.id.layout_servings_per_container;
      LinearLayout layoutServingsPerContainer = ViewBindings.findChildViewById(rootView, id);
      if (layoutServingsPerContainer == null) {
        break missingId;
      }

      id = R.id.linear_nutrition_facts;
      LinearLayout linearNutritionFacts = ViewBindings.findChildViewById(rootView, id);
      if (linearNutritionFacts == null) {
        break missingId;
      }

      // The text views follow the row layouts; this order only decides which ID is reported when
      // several are missing, since the first missing one stops the search.
      id = R.id.txt_calories;
      TextView txtCalories = ViewBindings.findChildViewById(rootView, id);
      if (txtCalories == null) {
        break missingId;
      }

      id = R.id.txt_calories_ffat;
      TextView txtCaloriesFfat = ViewBindings.findChildViewById(rootView, id);
      if (txtCaloriesFfat == null) {
        break missingId;
      }

      id = R.id.txt_calories_ffat_value;
      TextView txtCaloriesFfatValue = ViewBindings.findChildViewById(rootView, id);
      if (txtCaloriesFfatValue == null) {
        break missingId;
      }

      id = R.id.txt_calories_value;
      TextView txtCaloriesValue = ViewBindings.findChildViewById(rootView, id);
      if (txtCaloriesValue == null) {
        break missingId;
      }

      id = R.id.txt_details;
      TextView txtDetails = ViewBindings.findChildViewById(rootView, id);
      if (txtDetails == null) {
        break missingId;
      }

      id = R.id.txt_directions_value;
      TextView txtDirectionsValue = ViewBindings.findChildViewById(rootView, id);
      if (txtDirectionsValue == null) {
        break missingId;
      }

      id = R.id.txt_ingredients;
      TextView txtIngredients = ViewBindings.findChildViewById(rootView, id);
      if (txtIngredients == null) {
        break missingId;
      }

      id = R.id.txt_prep_time;
      TextView txtPrepTime = ViewBindings.findChildViewById(rootView, id);
      if (txtPrepTime == null) {
        break missingId;
      }

      id = R.id.txt_serving_size;
      TextView txtServingSize = ViewBindings.findChildViewById(rootView, id);
      if (txtServingSize == null) {
        break missingId;
      }

      id = R.id.txt_serving_size_value;
      TextView txtServingSizeValue = ViewBindings.findChildViewById(rootView, id);
      if (txtServingSizeValue == null) {
        break missingId;
      }

      id = R.id.txt_servings_per_container;
      TextView txtServingsPerContainer = ViewBindings.findChildViewById(rootView, id);
      if (txtServingsPerContainer == null) {
        break missingId;
      }

      id = R.id.txt_servings_per_container_value;
      TextView txtServingsPerContainerValue = ViewBindings.findChildViewById(rootView, id);
      if (txtServingsPerContainerValue == null) {
        break missingId;
      }

      id = R.id.txt_upc;
      TextView txtUpc = ViewBindings.findChildViewById(rootView, id);
      if (txtUpc == null) {
        break missingId;
      }

      id = R.id.txt_warning_value;
      TextView txtWarningValue = ViewBindings.findChildViewById(rootView, id);
      if (txtWarningValue == null) {
        break missingId;
      }

      // Reached only when all twenty-two children were found; the cast of rootView assumes the
      // layout's root is a LinearLayout and throws ClassCastException otherwise.
      return new ViewProductDetailsToggleBinding((LinearLayout) rootView, containerDetails,
          containerNutrition, containerToggle, layoutCalories, layoutFatCalories, layoutServingSize,
          layoutServingsPerContainer, linearNutritionFacts, txtCalories, txtCaloriesFfat,
          txtCaloriesFfatValue, txtCaloriesValue, txtDetails, txtDirectionsValue, txtIngredients,
          txtPrepTime, txtServingSize, txtServingSizeValue, txtServingsPerContainer,
          txtServingsPerContainerValue, txtUpc, txtWarningValue);
    }
    // getResourceName turns the numeric ID into its package:type/entry name, so the message shows
    // the layout ID instead of a raw integer; the failure is raised as a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
