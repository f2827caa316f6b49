/*
 * Gives typed, final references to the views of the fragment_checkout_review layout, so callers
 * need no findViewById calls of their own. Both inflate overloads inflate the layout unattached,
 * add it to a parent when asked, and then hand the root to bind. bind looks up each required child
 * by resource ID in a fixed order. It either builds the binding through the private constructor
 * or, at the first absent view, throws a NullPointerException naming that ID. Once built, the
 * binding never changes, and every field keeps the reference found at bind time.
 */
package com.dralenix.android.app.eretail.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dralenix.android.app.eretail.R;
import com.dralenix.android.app.eretail.ui.checkout.CheckoutCustomCodeEntry;
import com.dralenix.android.app.eretail.ui.checkout.LTPCHelperView;
import com.dralenix.android.app.eretail.ui.checkout.OrderSummaryTotalView;
import com.dralenix.android.app.eretail.ui.util.ERetailStandardMenuItem;
import com.dralenix.android.app.eretail.ui.util.GeneralToggleView;
import com.dralenix.android.app.eretail.ui.util.LoadingAndMessageView;

/**
 * Instances exist only through bind, called directly or through inflate, so every public field is
 * non-null once a caller holds a binding.
 */
public final class FragmentCheckoutReviewBinding implements ViewBinding {
  /**
   * Root of the inflated hierarchy, which bind casts to ConstraintLayout; it is reachable only
   * through getRoot, not as a public field.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Held as a plain View, so callers get only View methods on it; bind fills it from
   * R.id.background_age_disclaimer, the same way as backgroundWeightDisclaimer and
   * dividerCouponsReview.
   */
  @NonNull
  public final View backgroundAgeDisclaimer;

  @NonNull
  public final View backgroundWeightDisclaimer;

  @NonNull
  public final AppCompatButton btnPlaceOrderReview;

  /**
   * Shares its type with codeEntryPromoCodes, so the two are told apart only by the IDs bind finds
   * them under, code_entry_gift_cards and code_entry_promo_codes.
   */
  @NonNull
  public final CheckoutCustomCodeEntry codeEntryGiftCards;

  @NonNull
  public final CheckoutCustomCodeEntry codeEntryPromoCodes;

  @NonNull
  public final RelativeLayout containerCouponsReview;

  @NonNull
  public final RelativeLayout containerCouponsReviewContent;

  @NonNull
  public final LinearLayout containerSubscription;

  @NonNull
  public final ConstraintLayout containerTimer;

  @NonNull
  public final GeneralToggleView containerToggle;

  @NonNull
  public final CoordinatorLayout coordinatorCheckout;

  @NonNull
  public final ComposeView customTipComposeView;

  @NonNull
  public final View dividerCouponsReview;

  @NonNull
  public final EditText editNotes;

  @NonNull
  public final EditText editNotesDelivery;

  @NonNull
  public final ImageView imgNotes;

  @NonNull
  public final ImageView imgNotesDelivery;

  @NonNull
  public final ImageView imgPromotionError;

  @NonNull
  public final TextView itemCartTitle;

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
  public final ERetailStandardMenuItem itemMembership;

  @NonNull
  public final TextView itemMembershipTitle;

  @NonNull
  public final TextView itemNotesDeliveryTitle;

  @NonNull
  public final TextView itemNotesSectionTitle;

  @NonNull
  public final TextView itemNotesTitle;

  @NonNull
  public final LoadingAndMessageView loadingCheckout;

  @NonNull
  public final LTPCHelperView ltpHelper;

  @NonNull
  public final ConstraintLayout promotionalError;

  @NonNull
  public final RecyclerView recyclerCartImages;

  @NonNull
  public final ScrollView scrollReview;

  /**
   * Shares the ComposeView type with customTipComposeView; as with the other same-typed pairs,
   * only the ID used in bind distinguishes the two.
   */
  @NonNull
  public final ComposeView tippingComposeView;

  @NonNull
  public final Toolbar toolbarReview;

  @NonNull
  public final TextView txtAgeDisclaimerCheckout;

  @NonNull
  public final TextView txtCartModify;

  @NonNull
  public final TextView txtDeliveryNoteLengthCount;

  @NonNull
  public final TextView txtNoteLengthCount;

  /**
   * Typed as LinearLayout to match the lookup for R.id.txt_offer_limit_container, so TextView
   * methods are not available on it.
   */
  @NonNull
  public final LinearLayout txtOfferLimitContainer;

  @NonNull
  public final TextView txtSnackbarAction;

  @NonNull
  public final TextView txtSnackbarSubtitle;

  @NonNull
  public final TextView txtSnackbarTitle;

  @NonNull
  public final TextView txtSpecialMessage;

  @NonNull
  public final TextView txtWeightDisclaimerCheckout;

  @NonNull
  public final OrderSummaryTotalView viewTotalsReview;

  /**
   * Only stores references that bind has already checked and does no lookup or validation of its
   * own. The argument order must match the call at the end of bind, or two views of the same type,
   * such as the two EditText notes fields, would be swapped without any error.
   */
  private FragmentCheckoutReviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull View backgroundAgeDisclaimer, @NonNull View backgroundWeightDisclaimer,
      @NonNull AppCompatButton btnPlaceOrderReview,
      @NonNull CheckoutCustomCodeEntry codeEntryGiftCards,
      @NonNull CheckoutCustomCodeEntry codeEntryPromoCodes,
      @NonNull RelativeLayout containerCouponsReview,
      @NonNull RelativeLayout containerCouponsReviewContent,
      @NonNull LinearLayout containerSubscription, @NonNull ConstraintLayout containerTimer,
      @NonNull GeneralToggleView containerToggle,
      @NonNull CoordinatorLayout coordinatorCheckout, @NonNull ComposeView customTipComposeView,
      @NonNull View dividerCouponsReview, @NonNull EditText editNotes,
      @NonNull EditText editNotesDelivery, @NonNull ImageView imgNotes,
      @NonNull ImageView imgNotesDelivery, @NonNull ImageView imgPromotionError,
      @NonNull TextView itemCartTitle, @NonNull TextView itemCouponsCompleteSubtitle,
      @NonNull TextView itemCouponsCompleteTitle, @NonNull TextView itemCouponsInProgressSubtitle1,
      @NonNull TextView itemCouponsInProgressSubtitle2, @NonNull TextView itemCouponsInProgressTitle,
      @NonNull ERetailStandardMenuItem itemMembership, @NonNull TextView itemMembershipTitle,
      @NonNull TextView itemNotesDeliveryTitle, @NonNull TextView itemNotesSectionTitle,
      @NonNull TextView itemNotesTitle, @NonNull LoadingAndMessageView loadingCheckout,
      @NonNull LTPCHelperView ltpHelper, @NonNull ConstraintLayout promotionalError,
      @NonNull RecyclerView recyclerCartImages, @NonNull ScrollView scrollReview,
      @NonNull ComposeView tippingComposeView, @NonNull Toolbar toolbarReview,
      @NonNull TextView txtAgeDisclaimerCheckout, @NonNull TextView txtCartModify,
      @NonNull TextView txtDeliveryNoteLengthCount, @NonNull TextView txtNoteLengthCount,
      @NonNull LinearLayout txtOfferLimitContainer, @NonNull TextView txtSnackbarAction,
      @NonNull TextView txtSnackbarSubtitle, @NonNull TextView txtSnackbarTitle,
      @NonNull TextView txtSpecialMessage, @NonNull TextView txtWeightDisclaimerCheckout,
      @NonNull OrderSummaryTotalView viewTotalsReview) {
    // Each assignment copies the reference, not the view, so every field points at a view that
    // lives in the inflated hierarchy.
    this.rootView = rootView;
    this.backgroundAgeDisclaimer = backgroundAgeDisclaimer;
    this.backgroundWeightDisclaimer = backgroundWeightDisclaimer;
    this.btnPlaceOrderReview = btnPlaceOrderReview;
    this.codeEntryGiftCards = codeEntryGiftCards;
    this.codeEntryPromoCodes = codeEntryPromoCodes;
    this.containerCouponsReview = containerCouponsReview;
    this.containerCouponsReviewContent = containerCouponsReviewContent;
    this.containerSubscription = containerSubscription;
    this.containerTimer = containerTimer;
    this.containerToggle = containerToggle;
    this.coordinatorCheckout = coordinatorCheckout;
    this.customTipComposeView = customTipComposeView;
    this.dividerCouponsReview = dividerCouponsReview;
    this.editNotes = editNotes;
    this.editNotesDelivery = editNotesDelivery;
    this.imgNotes = imgNotes;
    this.imgNotesDelivery = imgNotesDelivery;
    this.imgPromotionError = imgPromotionError;
    this.itemCartTitle = itemCartTitle;
    this.itemCouponsCompleteSubtitle = itemCouponsCompleteSubtitle;
    this.itemCouponsCompleteTitle = itemCouponsCompleteTitle;
    this.itemCouponsInProgressSubtitle1 = itemCouponsInProgressSubtitle1;
    this.itemCouponsInProgressSubtitle2 = itemCouponsInProgressSubtitle2;
    this.itemCouponsInProgressTitle = itemCouponsInProgressTitle;
    this.itemMembership = itemMembership;
    this.itemMembershipTitle = itemMembershipTitle;
    this.itemNotesDeliveryTitle = itemNotesDeliveryTitle;
    this.itemNotesSectionTitle = itemNotesSectionTitle;
    this.itemNotesTitle = itemNotesTitle;
    this.loadingCheckout = loadingCheckout;
    this.ltpHelper = ltpHelper;
    this.promotionalError = promotionalError;
    this.recyclerCartImages = recyclerCartImages;
    this.scrollReview = scrollReview;
    this.tippingComposeView = tippingComposeView;
    this.toolbarReview = toolbarReview;
    this.txtAgeDisclaimerCheckout = txtAgeDisclaimerCheckout;
    this.txtCartModify = txtCartModify;
    this.txtDeliveryNoteLengthCount = txtDeliveryNoteLengthCount;
    this.txtNoteLengthCount = txtNoteLengthCount;
    this.txtOfferLimitContainer = txtOfferLimitContainer;
    this.txtSnackbarAction = txtSnackbarAction;
    this.txtSnackbarSubtitle = txtSnackbarSubtitle;
    this.txtSnackbarTitle = txtSnackbarTitle;
    this.txtSpecialMessage = txtSpecialMessage;
    this.txtWeightDisclaimerCheckout = txtWeightDisclaimerCheckout;
    this.viewTotalsReview = viewTotalsReview;
  }

  /**
   * Returns the object that bind received and cast, so repeated calls return the same instance.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater does not turn the root's layout_ attributes from the XML into
   * layout params.
   */
  @NonNull
  public static FragmentCheckoutReviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent with attachToParent false, so the attach branch in the three-argument
    // overload cannot run and no parent is needed.
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because parent.addView is called on it
   * directly.
   */
  @NonNull
  public static FragmentCheckoutReviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while keeping attach false lets the inflater build layout params suited to
    // that parent, and leaves the actual attach to the step below.
    View root = inflater.inflate(R.layout.fragment_checkout_review, parent, false);
    if (attachToParent) {
      // The view is added here rather than by the inflater, so the returned root is the layout's
      // own root and not the parent.
      parent.addView(root);
    }
    // Binding runs after any attach, so a missing child throws only after the root has already
    // been added to parent.
    return bind(root);
  }

  /**
   * Accepts a root from any source, such as an already inflated view. That root must contain every
   * required descendant and must itself be a ConstraintLayout, or this method throws.
   */
  @NonNull
  public static FragmentCheckoutReviewBinding bind(@NonNull View rootView) {
    // Always holds the ID currently being looked up, so after a break it identifies exactly the
    // view that was missing.
    int id;
    // Labeled block in which any failed lookup breaks out to the error path below and skips the
    // return; reaching the end of the block means every lookup succeeded.
    missingId: {
      // Lookups run in field order and stop at the first miss, so when several views are absent
      // only the earliest one in this order is reported.
      id = R.id.background_age_disclaimer;
      // findChildViewById searches the root's descendants and returns null when none of them has
      // this ID.
      View backgroundAgeDisclaimer = ViewBindings.findChildViewById(rootView, id);
      if (backgroundAgeDisclaimer == null) {
        // Breaking here leaves id set to this lookup's ID, which the error path turns into a
        // readable name.
        break missingId;
      }

      id = R.id.background_weight_disclaimer;
      View backgroundWeightDisclaimer = ViewBindings.findChildViewById(rootView, id);
      if (backgroundWeightDisclaimer == null) {
        break missingId;
      }

      id = R.id.btn_place_order_review;
      // The generic result is cast to AppCompatButton at this assignment, so a view of another
      // class under this ID throws ClassCastException instead of the missing-view error.
      AppCompatButton btnPlaceOrderReview = ViewBindings.findChildViewById(rootView, id);
      if (btnPlaceOrderReview == null) {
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

      id = R.id.container_subscription;
      LinearLayout containerSubscription = ViewBindings.findChildViewById(rootView, id);
      if (containerSubscription == null) {
        break missingId;
      }

      id = R.id.container_timer;
      ConstraintLayout containerTimer = ViewBindings.findChildViewById(rootView, id);
      if (containerTimer == null) {
        break missingId;
      }

      id = R.id.container_toggle;
      GeneralToggleView containerToggle = ViewBindings.findChildViewById(rootView, id);
      if (containerToggle == null) {
        break missingId;
      }

      // coordinatorCheckout is found as a descendant like the rest; bind checks only that each ID
      // exists somewhere under the root, not how the views nest.
      id = R.id.coordinator_checkout;
      CoordinatorLayout coordinatorCheckout = ViewBindings.findChildViewById(rootView, id);
      if (coordinatorCheckout == null) {
        break missingId;
      }

      id = R.id.custom_tip_compose_view;
      ComposeView customTipComposeView = ViewBindings.findChildViewById(rootView, id);
      if (customTipComposeView == null) {
        break missingId;
      }

      id = R.id.divider_coupons_review;
      View dividerCouponsReview = ViewBindings.findChildViewById(rootView, id);
      if (dividerCouponsReview == null) {
        break missingId;
      }

      id = R.id.edit_notes;
      // editNotes and editNotesDelivery are both EditText, so only their distinct IDs keep them
      // apart; swapping the IDs would still compile and bind without error.
      EditText editNotes = ViewBindings.findChildViewById(rootView, id);
      if (editNotes == null) {
        break missingId;
      }

      id = R.id.edit_notes_delivery;
      EditText editNotesDelivery = ViewBindings.findChildViewById(rootView, id);
      if (editNotesDelivery == null) {
        break missingId;
      }

      id = R.id.img_notes;
      ImageView imgNotes = ViewBindings.findChildViewById(rootView, id);
      if (imgNotes == null) {
        break missingId;
      }

      id = R.id.img_notes_delivery;
      ImageView imgNotesDelivery = ViewBindings.findChildViewById(rootView, id);
      if (imgNotesDelivery == null) {
        break missingId;
      }

      id = R.id.img_promotion_error;
      ImageView imgPromotionError = ViewBindings.findChildViewById(rootView, id);
      if (imgPromotionError == null) {
        break missingId;
      }

      id = R.id.item_cart_title;
      TextView itemCartTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemCartTitle == null) {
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

      id = R.id.item_membership;
      ERetailStandardMenuItem itemMembership = ViewBindings.findChildViewById(rootView, id);
      if (itemMembership == null) {
        break missingId;
      }

      id = R.id.item_membership_title;
      TextView itemMembershipTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemMembershipTitle == null) {
        break missingId;
      }

      id = R.id.item_notes_delivery_title;
      TextView itemNotesDeliveryTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemNotesDeliveryTitle == null) {
        break missingId;
      }

      id = R.id.item_notes_section_title;
      TextView itemNotesSectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemNotesSectionTitle == null) {
        break missingId;
      }

      id = R.id.item_notes_title;
      TextView itemNotesTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemNotesTitle == null) {
        break missingId;
      }

      id = R.id.loading_checkout;
      LoadingAndMessageView loadingCheckout = ViewBindings.findChildViewById(rootView, id);
      if (loadingCheckout == null) {
        break missingId;
      }

      id = R.id.ltp_helper;
      LTPCHelperView ltpHelper = ViewBindings.findChildViewById(rootView, id);
      if (ltpHelper == null) {
        break missingId;
      }

      id = R.id.promotional_error;
      ConstraintLayout promotionalError = ViewBindings.findChildViewById(rootView, id);
      if (promotionalError == null) {
        break missingId;
      }

      id = R.id.recycler_cart_images;
      RecyclerView recyclerCartImages = ViewBindings.findChildViewById(rootView, id);
      if (recyclerCartImages == null) {
        break missingId;
      }

      id = R.id.scroll_review;
      ScrollView scrollReview = ViewBindings.findChildViewById(rootView, id);
      if (scrollReview == null) {
        break missingId;
      }

      id = R.id.tipping_compose_view;
      ComposeView tippingComposeView = ViewBindings.findChildViewById(rootView, id);
      if (tippingComposeView == null) {
        break missingId;
      }

      id = R.id.toolbar_review;
      Toolbar toolbarReview = ViewBindings.findChildViewById(rootView, id);
      if (toolbarReview == null) {
        break missingId;
      }

      id = R.id.txt_age_disclaimer_checkout;
      TextView txtAgeDisclaimerCheckout = ViewBindings.findChildViewById(rootView, id);
      if (txtAgeDisclaimerCheckout == null) {
        break missingId;
      }

      id = R.id.txt_cart_modify;
      TextView txtCartModify = ViewBindings.findChildViewById(rootView, id);
      if (txtCartModify == null) {
        break missingId;
      }

      id = R.id.txt_delivery_note_length_count;
      TextView txtDeliveryNoteLengthCount = ViewBindings.findChildViewById(rootView, id);
      if (txtDeliveryNoteLengthCount == null) {
        break missingId;
      }

      id = R.id.txt_note_length_count;
      TextView txtNoteLengthCount = ViewBindings.findChildViewById(rootView, id);
      if (txtNoteLengthCount == null) {
        break missingId;
      }

      id = R.id.txt_offer_limit_container;
      LinearLayout txtOfferLimitContainer = ViewBindings.findChildViewById(rootView, id);
      if (txtOfferLimitContainer == null) {
        break missingId;
      }

      id = R.id.txt_snackbar_action;
      TextView txtSnackbarAction = ViewBindings.findChildViewById(rootView, id);
      if (txtSnackbarAction == null) {
        break missingId;
      }

      id = R.id.txt_snackbar_subtitle;
      TextView txtSnackbarSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (txtSnackbarSubtitle == null) {
        break missingId;
      }

      id = R.id.txt_snackbar_title;
      TextView txtSnackbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtSnackbarTitle == null) {
        break missingId;
      }

      id = R.id.txt_special_message;
      TextView txtSpecialMessage = ViewBindings.findChildViewById(rootView, id);
      if (txtSpecialMessage == null) {
        break missingId;
      }

      id = R.id.txt_weight_disclaimer_checkout;
      TextView txtWeightDisclaimerCheckout = ViewBindings.findChildViewById(rootView, id);
      if (txtWeightDisclaimerCheckout == null) {
        break missingId;
      }

      // Last lookup; only when it succeeds does control reach the constructor call.
      id = R.id.view_totals_review;
      OrderSummaryTotalView viewTotalsReview = ViewBindings.findChildViewById(rootView, id);
      if (viewTotalsReview == null) {
        break missingId;
      }

      // The root is cast only after every child has been found, so a layout whose top-level
      // element is not a ConstraintLayout throws ClassCastException even though all children were
      // present.
      return new FragmentCheckoutReviewBinding((ConstraintLayout) rootView, backgroundAgeDisclaimer,
          backgroundWeightDisclaimer, btnPlaceOrderReview, codeEntryGiftCards, codeEntryPromoCodes,
          containerCouponsReview, containerCouponsReviewContent, containerSubscription,
          containerTimer, containerToggle, coordinatorCheckout, customTipComposeView,
          dividerCouponsReview, editNotes, editNotesDelivery, imgNotes, imgNotesDelivery,
          imgPromotionError, itemCartTitle, itemCouponsCompleteSubtitle, itemCouponsCompleteTitle,
          itemCouponsInProgressSubtitle1, itemCouponsInProgressSubtitle2, itemCouponsInProgressTitle,
          itemMembership, itemMembershipTitle, itemNotesDeliveryTitle, itemNotesSectionTitle,
          itemNotesTitle, loadingCheckout, ltpHelper, promotionalError, recyclerCartImages,
          scrollReview, tippingComposeView, toolbarReview, txtAgeDisclaimerCheckout, txtCartModify,
          txtDeliveryNoteLengthCount, txtNoteLengthCount, txtOfferLimitContainer, txtSnackbarAction,
          txtSnackbarSubtitle, txtSnackbarTitle, txtSpecialMessage, txtWeightDisclaimerCheckout,
          viewTotalsReview);
    }
    // Reached only through a break. getResourceName turns the numeric ID into package:type/entry
    // form; for example, a miss at R.id.edit_notes yields a package-qualified name ending in
    // :id/edit_notes.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never receive a partly bound object, and
    // the message carries the name resolved in the step above.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
