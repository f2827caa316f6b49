/*
 * Wraps the review layout for location, time and payment, a LinearLayout root, in a holder with
 * three TextViews and four ERetailStandardMenuItem rows. Either inflate overload produces the root
 * and passes it to bind. bind resolves the seven children by ID and either returns a filled holder
 * or throws with the name of the first absent one. Fields are final and set only by the private
 * constructor, so each holder reflects the view tree it was bound against.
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
import com.dralenix.android.app.eretail.ui.util.ERetailStandardMenuItem;

public final class ViewReviewLocationTimePaymentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView checkoutPaymentOverviewTitle;

  @NonNull
  public final TextView checkoutPickupDeliveryOverviewTitle;

  @NonNull
  public final TextView containerEbtDisclaimer;

  @NonNull
  public final ERetailStandardMenuItem itemContactInfo;

  @NonNull
  public final ERetailStandardMenuItem itemLocation;

  @NonNull
  public final ERetailStandardMenuItem itemPaymentReview;

  @NonNull
  public final ERetailStandardMenuItem itemTime;

  private ViewReviewLocationTimePaymentBinding(@NonNull LinearLayout rootView,
      @NonNull TextView checkoutPaymentOverviewTitle,
      @NonNull TextView checkoutPickupDeliveryOverviewTitle,
      @NonNull TextView containerEbtDisclaimer, @NonNull ERetailStandardMenuItem itemContactInfo,
      @NonNull ERetailStandardMenuItem itemLocation,
      @NonNull ERetailStandardMenuItem itemPaymentReview,
      @NonNull ERetailStandardMenuItem itemTime) {
    this.rootView = rootView;
    this.checkoutPaymentOverviewTitle = checkoutPaymentOverviewTitle;
    this.checkoutPickupDeliveryOverviewTitle = checkoutPickupDeliveryOverviewTitle;
    this.containerEbtDisclaimer = containerEbtDisclaimer;
    this.itemContactInfo = itemContactInfo;
    this.itemLocation = itemLocation;
    this.itemPaymentReview = itemPaymentReview;
    this.itemTime = itemTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewReviewLocationTimePaymentBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root keeps no layout params from a container and stays unattached until
    // the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewReviewLocationTimePaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given only so layout params can be built; attaching is a separate step and needs a
    // non-null parent when attachToParent is true, since addView is called on it.
    View root = inflater.inflate(R.layout.view_review_location_time_payment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewReviewLocationTimePaymentBinding bind(@NonNull View rootView) {
    // id tracks the current lookup, so the throw after the block can report which view was
    // missing.
    int id;
    missingId: {
      id = R.id.checkout_payment_overview_title;
      TextView checkoutPaymentOverviewTitle = ViewBindings.findChildViewById(rootView, id);
      if (checkoutPaymentOverviewTitle == null) {
        break missingId;
      }

      id = R.id.checkout_pickup_delivery_overview_title;
      TextView checkoutPickupDeliveryOverviewTitle = ViewBindings.findChildViewById(rootView, id);
      if (checkoutPickupDeliveryOverviewTitle == null) {
        break missingId;
      }

      id = R.id.container_ebt_disclaimer;
      TextView containerEbtDisclaimer = ViewBindings.findChildViewById(rootView, id);
      if (containerEbtDisclaimer == null) {
        break missingId;
      }

      // The four menu items are typed by assignment from the generic lookup; a view with one of
      // these IDs but another class raises ClassCastException instead of the missing-view error.
      id = R.id.item_contact_info;
      ERetailStandardMenuItem itemContactInfo = ViewBindings.findChildViewById(rootView, id);
      if (itemContactInfo == null) {
        break missingId;
      }

      id = R.id.item_location;
      ERetailStandardMenuItem itemLocation = ViewBindings.findChildViewById(rootView, id);
      if (itemLocation == null) {
        break missingId;
      }

      id = R.id.item_payment_review;
      ERetailStandardMenuItem itemPaymentReview = ViewBindings.findChildViewById(rootView, id);
      if (itemPaymentReview == null) {
        break missingId;
      }

      id = R.id.item_time;
      ERetailStandardMenuItem itemTime = ViewBindings.findChildViewById(rootView, id);
      if (itemTime == null) {
        break missingId;
      }

      // Reached only once all seven lookups return non-null; the root must be a LinearLayout for
      // this cast to succeed.
      return new ViewReviewLocationTimePaymentBinding((LinearLayout) rootView,
          checkoutPaymentOverviewTitle, checkoutPickupDeliveryOverviewTitle, containerEbtDisclaimer,
          itemContactInfo, itemLocation, itemPaymentReview, itemTime);
    }
    // Example: if item_payment_review is absent, id still equals R.id.item_payment_review after
    // the break, and its resource name is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
