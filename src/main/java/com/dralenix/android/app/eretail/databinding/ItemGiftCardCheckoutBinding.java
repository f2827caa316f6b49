/*
 * Turns the gift card checkout row layout into an object with typed references to its views.
 * Either inflate overload builds the view tree from item_gift_card_checkout and passes its root to
 * bind. bind finds the delete and valid images and the disclaimer and review texts beneath that
 * root, then hands all four to the private constructor. Every field is final and set once, so one
 * binding always refers to one inflated row, and bind throws rather than return a binding with any
 * view absent.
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

public final class ItemGiftCardCheckoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgDeleteGiftCard;

  @NonNull
  public final ImageView imgValidGiftCard;

  @NonNull
  public final TextView txtGiftCardDisclaimer;

  @NonNull
  public final TextView txtGiftCardReview;

  private ItemGiftCardCheckoutBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imgDeleteGiftCard, @NonNull ImageView imgValidGiftCard,
      @NonNull TextView txtGiftCardDisclaimer, @NonNull TextView txtGiftCardReview) {
    this.rootView = rootView;
    this.imgDeleteGiftCard = imgDeleteGiftCard;
    this.imgValidGiftCard = imgValidGiftCard;
    this.txtGiftCardDisclaimer = txtGiftCardDisclaimer;
    this.txtGiftCardReview = txtGiftCardReview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGiftCardCheckoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attach, so the returned root is detached and the caller must add
    // it to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGiftCardCheckoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here so inflate returns the layout's own root, which bind needs,
    // while a non-null parent still supplies matching layout params; attachToParent true with a
    // null parent fails at addView with a NullPointerException.
    View root = inflater.inflate(R.layout.item_gift_card_checkout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGiftCardCheckoutBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so when a break leaves this block it still holds the id
    // of the first view that was not found.
    missingId: {
      id = R.id.img_delete_gift_card;
      ImageView imgDeleteGiftCard = ViewBindings.findChildViewById(rootView, id);
      if (imgDeleteGiftCard == null) {
        break missingId;
      }

      id = R.id.img_valid_gift_card;
      ImageView imgValidGiftCard = ViewBindings.findChildViewById(rootView, id);
      if (imgValidGiftCard == null) {
        break missingId;
      }

      id = R.id.txt_gift_card_disclaimer;
      TextView txtGiftCardDisclaimer = ViewBindings.findChildViewById(rootView, id);
      if (txtGiftCardDisclaimer == null) {
        break missingId;
      }

      id = R.id.txt_gift_card_review;
      TextView txtGiftCardReview = ViewBindings.findChildViewById(rootView, id);
      if (txtGiftCardReview == null) {
        break missingId;
      }

      // Throws ClassCastException if the inflated root is not a LinearLayout.
      return new ItemGiftCardCheckoutBinding((LinearLayout) rootView, imgDeleteGiftCard,
          imgValidGiftCard, txtGiftCardDisclaimer, txtGiftCardReview);
    }
    // For example, if both images are found but txt_gift_card_disclaimer is not, id still holds
    // that third id and the message ends with its resource name in package:id/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
