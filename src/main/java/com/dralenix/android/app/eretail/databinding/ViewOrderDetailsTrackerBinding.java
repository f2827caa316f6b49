/*
 * Binds view_order_details_tracker, a LinearLayout root holding eighteen child views: four
 * ImageViews, an inner LinearLayout, five plain Views, a RecyclerView and seven TextViews. inflate
 * creates the views and passes the root to bind. bind looks up each child by id in alphabetical
 * order of id name and throws a NullPointerException naming the first absent one. Only when all
 * eighteen are found does the private constructor run, so every public field is non-null on a live
 * instance.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dralenix.android.app.eretail.R;

public final class ViewOrderDetailsTrackerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * check1 through check4 are four separate ids, each checked on its own; the layout must define
   * all of them.
   */
  @NonNull
  public final ImageView check1;

  @NonNull
  public final ImageView check2;

  @NonNull
  public final ImageView check3;

  @NonNull
  public final ImageView check4;

  /**
   * Found by id under the root, so it is a different LinearLayout from rootView, not an alias of
   * it.
   */
  @NonNull
  public final LinearLayout containerBackgroundHistoryDetails;

  @NonNull
  public final TextView itemCartTitle;

  /**
   * The line fields are typed as plain View, so whatever widget class the layout uses under these
   * ids is accepted without a cast failure.
   */
  @NonNull
  public final View line1;

  @NonNull
  public final View line21;

  @NonNull
  public final View line22;

  @NonNull
  public final View line31;

  @NonNull
  public final View line32;

  /**
   * Only the reference is bound; nothing here sets an adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView recyclerCartImages;

  @NonNull
  public final TextView txt1;

  @NonNull
  public final TextView txt2;

  @NonNull
  public final TextView txt3;

  @NonNull
  public final TextView txt4;

  @NonNull
  public final TextView txtCartModify;

  @NonNull
  public final TextView txtMembership;

  /**
   * The four ImageViews, five Views and seven TextViews are passed by position, so the call in
   * bind must keep this order; swapping two of one type compiles but crosses the fields.
   */
  private ViewOrderDetailsTrackerBinding(@NonNull LinearLayout rootView, @NonNull ImageView check1,
      @NonNull ImageView check2, @NonNull ImageView check3, @NonNull ImageView check4,
      @NonNull LinearLayout containerBackgroundHistoryDetails, @NonNull TextView itemCartTitle,
      @NonNull View line1, @NonNull View line21, @NonNull View line22, @NonNull View line31,
      @NonNull View line32, @NonNull RecyclerView recyclerCartImages, @NonNull TextView txt1,
      @NonNull TextView txt2, @NonNull TextView txt3, @NonNull TextView txt4,
      @NonNull TextView txtCartModify, @NonNull TextView txtMembership) {
    this.rootView = rootView;
    this.check1 = check1;
    this.check2 = check2;
    this.check3 = check3;
    this.check4 = check4;
    this.containerBackgroundHistoryDetails = containerBackgroundHistoryDetails;
    this.itemCartTitle = itemCartTitle;
    this.line1 = line1;
    this.line21 = line21;
    this.line22 = line22;
    this.line31 = line31;
    this.line32 = line32;
    this.recyclerCartImages = recyclerCartImages;
    this.txt1 = txt1;
    this.txt2 = txt2;
    this.txt3 = txt3;
    this.txt4 = txt4;
    this.txtCartModify = txtCartModify;
    this.txtMembership = txtMembership;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewOrderDetailsTrackerBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload: null parent and false, so nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewOrderDetailsTrackerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; the addView below does, and with attachToParent true the parent
    // must not be null.
    View root = inflater.inflate(R.layout.view_order_details_tracker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewOrderDetailsTrackerBinding bind(@NonNull View rootView) {
    // Updated before every lookup, so on a break it holds the id that returned null.
    int id;
    missingId: {
      // check1 is checked first and txt_membership last; with line21 and txt3 both absent, the
      // message names line21 because it sorts earlier.
      id = R.id.check1;
      ImageView check1 = ViewBindings.findChildViewById(rootView, id);
      if (check1 == null) {
        break missingId;
      }

      id = R.id.check2;
      ImageView check2 = ViewBindings.findChildViewById(rootView, id);
      if (check2 == null) {
        break missingId;
      }

      id = R.id.check3;
      ImageView check3 = ViewBindings.findChildViewById(rootView, id);
      if (check3 == null) {
        break missingId;
      }

      id = R.id.check4;
      ImageView check4 = ViewBindings.findChildViewById(rootView, id);
      if (check4 == null) {
        break missingId;
      }

      id = R.id.container_background_history_details;
      LinearLayout containerBackgroundHistoryDetails = ViewBindings.findChildViewById(rootView, id);
      if (containerBackgroundHistoryDetails == null) {
        break missingId;
      }

      id = R.id.item_cart_title;
      TextView itemCartTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemCartTitle == null) {
        break missingId;
      }

      id = R.id.line1;
      // No narrowing cast happens here because the target type is View; the typed lookups would
      // throw ClassCastException on a view of the wrong class.
      View line1 = ViewBindings.findChildViewById(rootView, id);
      if (line1 == null) {
        break missingId;
      }

      id = R.id.line21;
      View line21 = ViewBindings.findChildViewById(rootView, id);
      if (line21 == null) {
        break missingId;
      }

      id = R.id.line22;
      View line22 = ViewBindings.findChildViewById(rootView, id);
      if (line22 == null) {
        break missingId;
      }

      id = R.id.line31;
      View line31 = ViewBindings.findChildViewById(rootView, id);
      if (line31 == null) {
        break missingId;
      }

      id = R.id.line32;
      View line32 = ViewBindings.findChildViewById(rootView, id);
      if (line32 == null) {
        break missingId;
      }

      id = R.id.recycler_cart_images;
      RecyclerView recyclerCartImages = ViewBindings.findChildViewById(rootView, id);
      if (recyclerCartImages == null) {
        break missingId;
      }

      id = R.id.txt1;
      TextView txt1 = ViewBindings.findChildViewById(rootView, id);
      if (txt1 == null) {
        break missingId;
      }

      id = R.id.txt2;
      TextView txt2 = ViewBindings.findChildViewById(rootView, id);
      if (txt2 == null) {
        break missingId;
      }

      id = R.id.txt3;
      TextView txt3 = ViewBindings.findChildViewById(rootView, id);
      if (txt3 == null) {
        break missingId;
      }

      id = R.id.txt4;
      TextView txt4 = ViewBindings.findChildViewById(rootView, id);
      if (txt4 == null) {
        break missingId;
      }

      id = R.id.txt_cart_modify;
      TextView txtCartModify = ViewBindings.findChildViewById(rootView, id);
      if (txtCartModify == null) {
        break missingId;
      }

      id = R.id.txt_membership;
      TextView txtMembership = ViewBindings.findChildViewById(rootView, id);
      if (txtMembership == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only at this point, after all eighteen lookups have
      // succeeded.
      return new ViewOrderDetailsTrackerBinding((LinearLayout) rootView, check1, check2, check3,
          check4, containerBackgroundHistoryDetails, itemCartTitle, line1, line21, line22, line31,
          line32, recyclerCartImages, txt1, txt2, txt3, txt4, txtCartModify, txtMembership);
    }
    // Builds the message from the resource name, e.g. "Missing required view with ID:
    // <package>:id/recycler_cart_images".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
