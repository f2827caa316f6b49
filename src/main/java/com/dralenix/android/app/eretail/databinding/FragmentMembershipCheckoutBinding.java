/*
 * Connects the fragment_membership_checkout layout to typed references for twenty-five of its
 * child views and its ConstraintLayout root. Callers either inflate the layout with one of the two
 * inflate overloads or pass an already inflated view to bind. Both paths end in bind, which looks
 * up every required child by id and passes them all to the private constructor. The fields are
 * final and set once. If any required child is absent, bind throws a NullPointerException naming
 * that id instead of returning a partly filled binding.
 */
package com.dralenix.android.app.eretail.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dralenix.android.app.eretail.R;
import com.dralenix.android.app.eretail.ui.account.subscriptions.landing.MembershipLandingItemView;
import com.dralenix.android.app.eretail.ui.checkout.CheckoutCustomCodeEntry;
import com.dralenix.android.app.eretail.ui.checkout.OrderSummaryTotalView;
import com.dralenix.android.app.eretail.ui.util.ERetailStandardMenuItem;
import com.dralenix.android.app.eretail.ui.util.LoadingAndMessageView;

/**
 * Holds one reference per required view of the membership checkout screen, so callers never call
 * findViewById themselves. Instances come only from bind, directly or through inflate.
 */
public final class FragmentMembershipCheckoutBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot. It is the same view object bind received, cast to
   * ConstraintLayout, so the layout's root element must be a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnPlaceOrderReview;

  @NonNull
  public final TextView checkoutPaymentOverviewTitle;

  @NonNull
  public final CheckoutCustomCodeEntry codeEntryGiftCards;

  @NonNull
  public final CheckoutCustomCodeEntry codeEntryPromoCodes;

  @NonNull
  public final RelativeLayout containerCouponsReview;

  @NonNull
  public final RelativeLayout containerCouponsReviewContent;

  @NonNull
  public final TextView containerEbtDisclaimer;

  @NonNull
  public final LinearLayout containerPayments;

  @NonNull
  public final CoordinatorLayout coordinatorCheckout;

  /**
   * Typed as plain View, so callers get only View methods on the divider unless they cast.
   */
  @NonNull
  public final View dividerCouponsReview;

  @NonNull
  public final ImageView imgPromotionError;

  @NonNull
  public final TextView itemCouponsCompleteSubtitle;

  @NonNull
  public final TextView itemCouponsCompleteTitle;

  @NonNull
  public final TextView itemCouponsInProgressSubtitle1;

  @NonNull
  public final TextView itemCouponsInProgressSubtitle2;

  @NonNull
  public final TextView itemCouponsInProgressTitle;

  @NonNull
  public final MembershipLandingItemView itemMembershipSelected;

  @NonNull
  public final TextView itemMembershipTitle;

  @NonNull
  public final ERetailStandardMenuItem itemPaymentReview;

  @NonNull
  public final LoadingAndMessageView loadingCheckout;

  @NonNull
  public final ConstraintLayout promotionalError;

  @NonNull
  public final ScrollView scrollReview;

  @NonNull
  public final Toolbar toolbarReview;

  @NonNull
  public final TextView txtSpecialMessage;

  @NonNull
  public final OrderSummaryTotalView viewTotalsReview;

  /**
   * Private so that bind is the single entry point. Every argument has already passed bind's null
   * check, and the argument order must match the field order used at the call in bind.
   */
  private FragmentMembershipCheckoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnPlaceOrderReview, @NonNull TextView checkoutPaymentOverviewTitle,
      @NonNull CheckoutCustomCodeEntry codeEntryGiftCards,
      @NonNull CheckoutCustomCodeEntry codeEntryPromoCodes,
      @NonNull RelativeLayout containerCouponsReview,
      @NonNull RelativeLayout containerCouponsReviewContent,
      @NonNull TextView containerEbtDisclaimer, @NonNull LinearLayout containerPayments,
      @NonNull CoordinatorLayout coordinatorCheckout, @NonNull View dividerCouponsReview,
      @NonNull ImageView imgPromotionError, @NonNull TextView itemCouponsCompleteSubtitle,
      @NonNull TextView itemCouponsCompleteTitle,
      @NonNull TextView itemCouponsInProgressSubtitle1,
      @NonNull TextView itemCouponsInProgressSubtitle2,
      @NonNull TextView itemCouponsInProgressTitle,
      @NonNull MembershipLandingItemView itemMembershipSelected,
      @NonNull TextView itemMembershipTitle, @NonNull ERetailStandardMenuItem itemPaymentReview,
      @NonNull LoadingAndMessageView loadingCheckout,
      @NonNull ConstraintLayout promotionalError, @NonNull ScrollView scrollReview,
      @NonNull Toolbar toolbarReview, @NonNull TextView txtSpecialMessage,
      @NonNull OrderSummaryTotalView viewTotalsReview) {
    this.rootView = rootView;
    this.btnPlaceOrderReview = btnPlaceOrderReview;
    this.checkoutPaymentOverviewTitle = checkoutPaymentOverviewTitle;
    this.codeEntryGiftCards = codeEntryGiftCards;
    this.codeEntryPromoCodes = codeEntryPromoCodes;
    this.containerCouponsReview = containerCouponsReview;
    this.containerCouponsReviewContent = containerCouponsReviewContent;
    this.containerEbtDisclaimer = containerEbtDisclaimer;
    this.containerPayments = containerPayments;
    this.coordinatorCheckout = coordinatorCheckout;
    this.dividerCouponsReview = dividerCouponsReview;
    this.imgPromotionError = imgPromotionError;
    this.itemCouponsCompleteSubtitle = itemCouponsCompleteSubtitle;
    this.itemCouponsCompleteTitle = itemCouponsCompleteTitle;
    this.itemCouponsInProgressSubtitle1 = itemCouponsInProgressSubtitle1;
    this.itemCouponsInProgressSubtitle2 = itemCouponsInProgressSubtitle2;
    this.itemCouponsInProgressTitle = itemCouponsInProgressTitle;
    this.itemMembershipSelected = itemMembershipSelected;
    this.itemMembershipTitle = itemMembershipTitle;
    this.itemPaymentReview = itemPaymentReview;
    this.loadingCheckout = loadingCheckout;
    this.promotionalError = promotionalError;
    this.scrollReview = scrollReview;
    this.toolbarReview = toolbarReview;
    this.txtSpecialMessage = txtSpecialMessage;
    this.viewTotalsReview = viewTotalsReview;
  }

  /**
   * Narrows the ViewBinding return type from View to ConstraintLayout, so callers can use
   * root-specific methods without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with no parent and no attach, so the root view is inflated without layout params
   * derived from a parent.
   */
  @NonNull
  public static FragmentMembershipCheckoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because it is dereferenced to add the
   * root.
   */
  @NonNull
  public static FragmentMembershipCheckoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while forcing attach to false lets the inflater build layout params from the
    // parent's type without adding the view yet. Attaching then happens separately below, so bind
    // always receives the layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.fragment_membership_checkout, parent, false);
    if (attachToParent) {
      // Adding after inflation keeps the returned root the inflated view itself. Inflating with
      // attach set to true would return the parent instead, which bind would then try to cast.
      parent.addView(root);
    }
    // Both inflate overloads end here, so a layout missing a required view fails the same way
    // whether it is inflated here or elsewhere.
    return bind(root);
  }

  @NonNull
  public static FragmentMembershipCheckoutBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block with its id.
    int id;
    // The labeled block lets every failed lookup jump straight to the error after it. The variable
    // id always holds the id of the last lookup attempted, which is the one that failed.
    missingId: {
      // Lookups run in this fixed order, and only the first missing view is reported. For example,
      // if both toolbar_review and scroll_review are absent, scroll_review is checked first and is
      // the id named in the exception.
      id = R.id.btn_place_order_review;
      // ViewBindings.findChildViewById searches the views below rootView, so the root itself never
      // satisfies a lookup. Its generic return type is inferred from the declared local type.
      AppCompatButton btnPlaceOrderReview = ViewBindings.findChildViewById(rootView, id);
      if (btnPlaceOrderReview == null) {
        break missingId;
      }

      id = R.id.checkout_payment_overview_title;
      TextView checkoutPaymentOverviewTitle = ViewBindings.findChildViewById(rootView, id);
      if (checkoutPaymentOverviewTitle == null) {
        break missingId;
      }

      id = R.id.code_entry_gift_cards;
      CheckoutCustomCodeEntry codeEntryGiftCards = ViewBindings.findChildViewById(rootView, id);
      if (codeEntryGiftCards == null) {
        break missingId;
      }

      id = R.id.code_entry_promo_codes;
      CheckoutCustomCodeEntry codeEntryPromoCodes = ViewBindings.findChildViewById(rootView, id);
      if (codeEntryPromoCodes == null) {
        break missingId;
      }

      id = R.id.container_coupons_review;
      RelativeLayout containerCouponsReview = ViewBindings.findChildViewById(rootView, id);
      if (containerCouponsReview == null) {
        break missingId;
      }

      id = R.id.container_coupons_review_content;
      RelativeLayout containerCouponsReviewContent = ViewBindings.findChildViewById(rootView, id);
      if (containerCouponsReviewContent == null) {
        break missingId;
      }

      id = R.id.container_ebt_disclaimer;
      TextView containerEbtDisclaimer = ViewBindings.findChildViewById(rootView, id);
      if (containerEbtDisclaimer == null) {
        break missingId;
      }

      id = R.id.container_payments;
      LinearLayout containerPayments = ViewBindings.findChildViewById(rootView, id);
      if (containerPayments == null) {
        break missingId;
      }

      id = R.id.coordinator_checkout;
      CoordinatorLayout coordinatorCheckout = ViewBindings.findChildViewById(rootView, id);
      if (coordinatorCheckout == null) {
        break missingId;
      }

      id = R.id.divider_coupons_review;
      View dividerCouponsReview = ViewBindings.findChildViewById(rootView, id);
      if (dividerCouponsReview == null) {
        break missingId;
      }

      id = R.id.img_promotion_error;
      ImageView imgPromotionError = ViewBindings.findChildViewById(rootView, id);
      if (imgPromotionError == null) {
        break missingId;
      }

      id = R.id.item_coupons_complete_subtitle;
      TextView itemCouponsCompleteSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (itemCouponsCompleteSubtitle == null) {
        break missingId;
      }

      id = R.id.item_coupons_complete_title;
      TextView itemCouponsCompleteTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemCouponsCompleteTitle == null) {
        break missingId;
      }

      id = R.id.item_coupons_in_progress_subtitle_1;
      TextView itemCouponsInProgressSubtitle1 = ViewBindings.findChildViewById(rootView, id);
      if (itemCouponsInProgressSubtitle1 == null) {
        break missingId;
      }

      id = R.id.item_coupons_in_progress_subtitle_2;
      TextView itemCouponsInProgressSubtitle2 = ViewBindings.findChildViewById(rootView, id);
      if (itemCouponsInProgressSubtitle2 == null) {
        break missingId;
      }

      id = R.id.item_coupons_in_progress_title;
      TextView itemCouponsInProgressTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemCouponsInProgressTitle == null) {
        break missingId;
      }

      id = R.id.item_membership_selected;
      MembershipLandingItemView itemMembershipSelected = ViewBindings.findChildViewById(rootView, id);
      if (itemMembershipSelected == null) {
        break missingId;
      }

      id = R.id.item_membership_title;
      TextView itemMembershipTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemMembershipTitle == null) {
        break missingId;
      }

      id = R.id.item_payment_review;
      ERetailStandardMenuItem itemPaymentReview = ViewBindings.findChildViewById(rootView, id);
      if (itemPaymentReview == null) {
        break missingId;
      }

      id = R.id.loading_checkout;
      LoadingAndMessageView loadingCheckout = ViewBindings.findChildViewById(rootView, id);
      if (loadingCheckout == null) {
        break missingId;
      }

      id = R.id.promotional_error;
      ConstraintLayout promotionalError = ViewBindings.findChildViewById(rootView, id);
      if (promotionalError == null) {
        break missingId;
      }

      id = R.id.scroll_review;
      ScrollView scrollReview = ViewBindings.findChildViewById(rootView, id);
      if (scrollReview == null) {
        break missingId;
      }

      id = R.id.toolbar_review;
      Toolbar toolbarReview = ViewBindings.findChildViewById(rootView, id);
      if (toolbarReview == null) {
        break missingId;
      }

      id = R.id.txt_special_message;
      TextView txtSpecialMessage = ViewBindings.findChildViewById(rootView, id);
      if (txtSpecialMessage == null) {
        break missingId;
      }

      id = R.id.view_totals_review;
      OrderSummaryTotalView viewTotalsReview = ViewBindings.findChildViewById(rootView, id);
      if (viewTotalsReview == null) {
        break missingId;
      }

      // Reached only when all twenty-five lookups succeed. The cast to ConstraintLayout throws
      // ClassCastException if the supplied root is some other view type.
      return new FragmentMembershipCheckoutBinding((ConstraintLayout) rootView, btnPlaceOrderReview,
          checkoutPaymentOverviewTitle, codeEntryGiftCards, codeEntryPromoCodes,
          containerCouponsReview, containerCouponsReviewContent, containerEbtDisclaimer,
          containerPayments, coordinatorCheckout, dividerCouponsReview, imgPromotionError,
          itemCouponsCompleteSubtitle, itemCouponsCompleteTitle, itemCouponsInProgressSubtitle1,
          itemCouponsInProgressSubtitle2, itemCouponsInProgressTitle, itemMembershipSelected,
          itemMembershipTitle, itemPaymentReview, loadingCheckout, promotionalError, scrollReview,
          toolbarReview, txtSpecialMessage, viewTotalsReview);
    }
    // Turns the numeric id into its full resource name, in the form package:id/entry, so the
    // message identifies the view by its layout name rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // For example, a missing button yields a message ending in id/btn_place_order_review.
    // NullPointerException signals that a required view reference would otherwise be null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
