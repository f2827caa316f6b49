/*
 * Binds the inflated order details layout to typed fields. inflate creates the view tree from
 * R.layout.fragment_order_details, bind looks up each required child by id, and the private
 * constructor stores the results in final fields. Both inflate overloads end in bind, so every
 * entry point yields an instance only after all lookups have succeeded; otherwise bind throws
 * before any object exists. The toolbar_layout child is handed to ToolbarOrderDetailsBinding, so
 * its own views are reached through that nested binding and not through fields here.
 */
package com.dralenix.android.app.eretail.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.dralenix.android.app.eretail.R;
import com.dralenix.android.app.eretail.ui.checkout.LTPCHelperView;
import com.dralenix.android.app.eretail.ui.checkout.OrderSummaryTotalView;
import com.dralenix.android.app.eretail.ui.orders.details.OrderDetailsProgressTrackerView;
import com.dralenix.android.app.eretail.ui.util.LoadingAndMessageView;

/**
 * Holds one final reference per required view. All fields are set once in the constructor, so a
 * binding stays tied to the tree it was made from, and a freshly inflated tree needs its own bind
 * call.
 */
public final class FragmentOrderDetailsBinding implements ViewBinding {
  /**
   * Root of the bound tree, kept private and exposed through getRoot. It is the very view passed
   * to bind, cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appbarOrderDetails;

  @NonNull
  public final AppCompatButton btnAddToOrderDetails;

  @NonNull
  public final AppCompatButton btnCancelOrder;

  /**
   * The overlay and tipping ComposeView hosts are looked up like any other child view; nothing in
   * this class sets their content.
   */
  @NonNull
  public final ComposeView composeViewOverlay;

  @NonNull
  public final ComposeView composeViewTipping;

  @NonNull
  public final FrameLayout containerAddToOrder;

  @NonNull
  public final RelativeLayout containerCouponsReview;

  @NonNull
  public final LinearLayout containerPromoCodesOverview;

  @NonNull
  public final LinearLayout containerGiftCardsOverview;

  @NonNull
  public final RelativeLayout containerNotes;

  @NonNull
  public final View dividerCouponsReview;

  @NonNull
  public final View dividerNotes;

  @NonNull
  public final View dividerPromoCodesOverview;

  @NonNull
  public final View dividerGiftCardsOverview;

  @NonNull
  public final View dividerTotalsOrderSummary;

  @NonNull
  public final View dividerTracker;

  @NonNull
  public final EditText editNotes;

  @NonNull
  public final EditText editNotesDelivery;

  @NonNull
  public final ImageView imgNotes;

  @NonNull
  public final ImageView imgNotesDelivery;

  @NonNull
  public final TextView checkoutPromoCodesOverviewTitle;

  @NonNull
  public final TextView checkoutGiftCardsOverviewTitle;

  @NonNull
  public final TextView itemNotesTitle;

  @NonNull
  public final TextView itemNotesDeliveryTitle;

  @NonNull
  public final TextView itemCouponsInProgressTitle;

  @NonNull
  public final TextView itemNotesSectionTitle;

  @NonNull
  public final LoadingAndMessageView loadingOrderDetails;

  @NonNull
  public final LTPCHelperView ltpHelper;

  @NonNull
  public final LinearLayout linearPromoCodesOverview;

  @NonNull
  public final LinearLayout linearGiftCardsOverview;

  @NonNull
  public final ConstraintLayout snackbarOrderUpdated;

  /**
   * Unlike the other fields this is a binding object, not a view: bind wraps the toolbar_layout
   * child with ToolbarOrderDetailsBinding.bind and stores the result here.
   */
  @NonNull
  public final ToolbarOrderDetailsBinding toolbarLayout;

  @NonNull
  public final Toolbar toolbarOrderDetails;

  /**
   * Despite the txt prefix this field is a LinearLayout, matching its lookup in bind; treat it as
   * a container, not a TextView.
   */
  @NonNull
  public final LinearLayout txtOfferLimitContainer;

  @NonNull
  public final TextView txtOrderUpdatedAmountSnackbar;

  @NonNull
  public final TextView txtOrderUpdatedSnackbar;

  @NonNull
  public final OrderDetailsProgressTrackerView viewOrderTracker;

  @NonNull
  public final OrderSummaryTotalView viewTotalsReview;

  /**
   * Only bind calls this, after it has checked every view, so the constructor does no null checks
   * and just copies arguments into fields. Many neighbouring parameters share a type, such as the
   * several TextView, LinearLayout and View ones, so a swapped argument in bind's call would
   * compile without complaint and bind the wrong view to a field.
   */
  private FragmentOrderDetailsBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appbarOrderDetails, @NonNull AppCompatButton btnAddToOrderDetails,
      @NonNull AppCompatButton btnCancelOrder, @NonNull ComposeView composeViewOverlay,
      @NonNull ComposeView composeViewTipping, @NonNull FrameLayout containerAddToOrder,
      @NonNull RelativeLayout containerCouponsReview,
      @NonNull LinearLayout containerPromoCodesOverview,
      @NonNull LinearLayout containerGiftCardsOverview, @NonNull RelativeLayout containerNotes,
      @NonNull View dividerCouponsReview, @NonNull View dividerNotes,
      @NonNull View dividerPromoCodesOverview, @NonNull View dividerGiftCardsOverview,
      @NonNull View dividerTotalsOrderSummary, @NonNull View dividerTracker,
      @NonNull EditText editNotes, @NonNull EditText editNotesDelivery, @NonNull ImageView imgNotes,
      @NonNull ImageView imgNotesDelivery, @NonNull TextView checkoutPromoCodesOverviewTitle,
      @NonNull TextView checkoutGiftCardsOverviewTitle, @NonNull TextView itemNotesTitle,
      @NonNull TextView itemNotesDeliveryTitle, @NonNull TextView itemCouponsInProgressTitle,
      @NonNull TextView itemNotesSectionTitle, @NonNull LoadingAndMessageView loadingOrderDetails,
      @NonNull LTPCHelperView ltpHelper, @NonNull LinearLayout linearPromoCodesOverview,
      @NonNull LinearLayout linearGiftCardsOverview,
      @NonNull ConstraintLayout snackbarOrderUpdated,
      @NonNull ToolbarOrderDetailsBinding toolbarLayout, @NonNull Toolbar toolbarOrderDetails,
      @NonNull LinearLayout txtOfferLimitContainer,
      @NonNull TextView txtOrderUpdatedAmountSnackbar, @NonNull TextView txtOrderUpdatedSnackbar,
      @NonNull OrderDetailsProgressTrackerView viewOrderTracker,
      @NonNull OrderSummaryTotalView viewTotalsReview) {
    this.rootView = rootView;
    this.appbarOrderDetails = appbarOrderDetails;
    this.btnAddToOrderDetails = btnAddToOrderDetails;
    this.btnCancelOrder = btnCancelOrder;
    this.composeViewOverlay = composeViewOverlay;
    this.composeViewTipping = composeViewTipping;
    this.containerAddToOrder = containerAddToOrder;
    this.containerCouponsReview = containerCouponsReview;
    this.containerPromoCodesOverview = containerPromoCodesOverview;
    this.containerGiftCardsOverview = containerGiftCardsOverview;
    this.containerNotes = containerNotes;
    this.dividerCouponsReview = dividerCouponsReview;
    this.dividerNotes = dividerNotes;
    this.dividerPromoCodesOverview = dividerPromoCodesOverview;
    this.dividerGiftCardsOverview = dividerGiftCardsOverview;
    this.dividerTotalsOrderSummary = dividerTotalsOrderSummary;
    this.dividerTracker = dividerTracker;
    this.editNotes = editNotes;
    this.editNotesDelivery = editNotesDelivery;
    this.imgNotes = imgNotes;
    this.imgNotesDelivery = imgNotesDelivery;
    this.checkoutPromoCodesOverviewTitle = checkoutPromoCodesOverviewTitle;
    this.checkoutGiftCardsOverviewTitle = checkoutGiftCardsOverviewTitle;
    this.itemNotesTitle = itemNotesTitle;
    this.itemNotesDeliveryTitle = itemNotesDeliveryTitle;
    this.itemCouponsInProgressTitle = itemCouponsInProgressTitle;
    this.itemNotesSectionTitle = itemNotesSectionTitle;
    this.loadingOrderDetails = loadingOrderDetails;
    this.ltpHelper = ltpHelper;
    this.linearPromoCodesOverview = linearPromoCodesOverview;
    this.linearGiftCardsOverview = linearGiftCardsOverview;
    this.snackbarOrderUpdated = snackbarOrderUpdated;
    // Stores the nested binding built in bind, not the raw toolbar_layout view.
    this.toolbarLayout = toolbarLayout;
    this.toolbarOrderDetails = toolbarOrderDetails;
    this.txtOfferLimitContainer = txtOfferLimitContainer;
    this.txtOrderUpdatedAmountSnackbar = txtOrderUpdatedAmountSnackbar;
    this.txtOrderUpdatedSnackbar = txtOrderUpdatedSnackbar;
    this.viewOrderTracker = viewOrderTracker;
    this.viewTotalsReview = viewTotalsReview;
  }

  /**
   * Satisfies ViewBinding by returning the stored root; no lookup or inflation happens here.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Overload with no parent: the layout is inflated without parent layout params and left
   * unattached, so the caller must add getRoot to a hierarchy itself.
   */
  @NonNull
  public static FragmentOrderDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates and binds in one step. When attachToParent is true, parent must be non-null because
   * parent.addView is called on it; when false, parent may be null and is only given to the
   * inflater.
   */
  @NonNull
  public static FragmentOrderDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps LayoutInflater from attaching, so it returns the layout's own root and
    // not parent, while a non-null parent still supplies layout params. With true the inflater
    // would return parent, and bind would be handed parent as its root, searching and casting the
    // wrong view.
    View root = inflater.inflate(R.layout.fragment_order_details, parent, false);
    if (attachToParent) {
      // Attaching by hand here gives the same end state as letting the inflater attach, while root
      // still refers to the layout's own root.
      parent.addView(root);
    }
    // Any missing view makes bind throw; when attachToParent was true, the inflated root has
    // already been added to parent by then.
    return bind(root);
  }

  /**
   * Wraps an existing view tree, such as one inflated elsewhere. rootView must be a
   * ConstraintLayout because the final constructor call casts it; another root type throws
   * ClassCastException, but only after every child lookup has succeeded.
   */
  @NonNull
  public static FragmentOrderDetailsBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; the first one missing is reported.
    int id;
    // The labeled block lets any failed lookup jump past the return to the error path with a
    // single break. id is assigned before each lookup so that, after a break, it still holds the
    // id of the view that was not found.
    missingId: {
      // Lookups run in alphabetical order of resource name, not in field order, so when several
      // views are missing the one reported is the alphabetically first; with both btn_cancel_order
      // and view_totals_review absent, only btn_cancel_order is named.
      id = R.id.appbar_order_details;
      // findChildViewById returns null when no child of rootView holds the id. Its result takes
      // the variable's type, so a view with the right id but another class throws
      // ClassCastException at this assignment instead of reaching the missing-view path.
      AppBarLayout appbarOrderDetails = ViewBindings.findChildViewById(rootView, id);
      if (appbarOrderDetails == null) {
        break missingId;
      }

      id = R.id.btn_add_to_order_details;
      AppCompatButton btnAddToOrderDetails = ViewBindings.findChildViewById(rootView, id);
      if (btnAddToOrderDetails == null) {
        break missingId;
      }

      id = R.id.btn_cancel_order;
      AppCompatButton btnCancelOrder = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelOrder == null) {
        break missingId;
      }

      id = R.id.checkout_gift_cards_overview_title;
      TextView checkoutGiftCardsOverviewTitle = ViewBindings.findChildViewById(rootView, id);
      if (checkoutGiftCardsOverviewTitle == null) {
        break missingId;
      }

      id = R.id.checkout_promo_codes_overview_title;
      TextView checkoutPromoCodesOverviewTitle = ViewBindings.findChildViewById(rootView, id);
      if (checkoutPromoCodesOverviewTitle == null) {
        break missingId;
      }

      id = R.id.compose_view_overlay;
      ComposeView composeViewOverlay = ViewBindings.findChildViewById(rootView, id);
      if (composeViewOverlay == null) {
        break missingId;
      }

      id = R.id.compose_view_tipping;
      ComposeView composeViewTipping = ViewBindings.findChildViewById(rootView, id);
      if (composeViewTipping == null) {
        break missingId;
      }

      id = R.id.container_add_to_order;
      FrameLayout containerAddToOrder = ViewBindings.findChildViewById(rootView, id);
      if (containerAddToOrder == null) {
        break missingId;
      }

      id = R.id.container_coupons_review;
      RelativeLayout containerCouponsReview = ViewBindings.findChildViewById(rootView, id);
      if (containerCouponsReview == null) {
        break missingId;
      }

      id = R.id.container_gift_cards_overview;
      LinearLayout containerGiftCardsOverview = ViewBindings.findChildViewById(rootView, id);
      if (containerGiftCardsOverview == null) {
        break missingId;
      }

      id = R.id.container_notes;
      RelativeLayout containerNotes = ViewBindings.findChildViewById(rootView, id);
      if (containerNotes == null) {
        break missingId;
      }

      id = R.id.container_promo_codes_overview;
      LinearLayout containerPromoCodesOverview = ViewBindings.findChildViewById(rootView, id);
      if (containerPromoCodesOverview == null) {
        break missingId;
      }

      id = R.id.divider_coupons_review;
      View dividerCouponsReview = ViewBindings.findChildViewById(rootView, id);
      if (dividerCouponsReview == null) {
        break missingId;
      }

      id = R.id.divider_gift_cards_overview;
      View dividerGiftCardsOverview = ViewBindings.findChildViewById(rootView, id);
      if (dividerGiftCardsOverview == null) {
        break missingId;
      }

      id = R.id.divider_notes;
      View dividerNotes = ViewBindings.findChildViewById(rootView, id);
      if (dividerNotes == null) {
        break missingId;
      }

      id = R.id.divider_promo_codes_overview;
      View dividerPromoCodesOverview = ViewBindings.findChildViewById(rootView, id);
      if (dividerPromoCodesOverview == null) {
        break missingId;
      }

      id = R.id.divider_totals_order_summary;
      View dividerTotalsOrderSummary = ViewBindings.findChildViewById(rootView, id);
      if (dividerTotalsOrderSummary == null) {
        break missingId;
      }

      id = R.id.divider_tracker;
      View dividerTracker = ViewBindings.findChildViewById(rootView, id);
      if (dividerTracker == null) {
        break missingId;
      }

      id = R.id.edit_notes;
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

      id = R.id.item_coupons_in_progress_title;
      TextView itemCouponsInProgressTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemCouponsInProgressTitle == null) {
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

      id = R.id.linear_gift_cards_overview;
      LinearLayout linearGiftCardsOverview = ViewBindings.findChildViewById(rootView, id);
      if (linearGiftCardsOverview == null) {
        break missingId;
      }

      id = R.id.linear_promo_codes_overview;
      LinearLayout linearPromoCodesOverview = ViewBindings.findChildViewById(rootView, id);
      if (linearPromoCodesOverview == null) {
        break missingId;
      }

      id = R.id.loading_order_details;
      LoadingAndMessageView loadingOrderDetails = ViewBindings.findChildViewById(rootView, id);
      if (loadingOrderDetails == null) {
        break missingId;
      }

      id = R.id.ltp_helper;
      LTPCHelperView ltpHelper = ViewBindings.findChildViewById(rootView, id);
      if (ltpHelper == null) {
        break missingId;
      }

      id = R.id.snackbar_order_updated;
      ConstraintLayout snackbarOrderUpdated = ViewBindings.findChildViewById(rootView, id);
      if (snackbarOrderUpdated == null) {
        break missingId;
      }

      // The included toolbar layout is fetched as a plain View because only its presence is
      // checked here; its typing is left to the nested binding.
      id = R.id.toolbar_layout;
      View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }
      // Runs before the remaining lookups, so any exception thrown while binding the toolbar's own
      // children surfaces ahead of a missing toolbar_order_details or later view.
      ToolbarOrderDetailsBinding binding_toolbarLayout = ToolbarOrderDetailsBinding.bind(toolbarLayout);

      // This Toolbar is looked up on rootView independently of toolbar_layout and is stored as its
      // own field.
      id = R.id.toolbar_order_details;
      Toolbar toolbarOrderDetails = ViewBindings.findChildViewById(rootView, id);
      if (toolbarOrderDetails == null) {
        break missingId;
      }

      id = R.id.txt_offer_limit_container;
      LinearLayout txtOfferLimitContainer = ViewBindings.findChildViewById(rootView, id);
      if (txtOfferLimitContainer == null) {
        break missingId;
      }

      id = R.id.txt_order_updated_amount_snackbar;
      TextView txtOrderUpdatedAmountSnackbar = ViewBindings.findChildViewById(rootView, id);
      if (txtOrderUpdatedAmountSnackbar == null) {
        break missingId;
      }

      id = R.id.txt_order_updated_snackbar;
      TextView txtOrderUpdatedSnackbar = ViewBindings.findChildViewById(rootView, id);
      if (txtOrderUpdatedSnackbar == null) {
        break missingId;
      }

      id = R.id.view_order_tracker;
      // Custom view types such as this one go through the same generic lookup; the inflater has
      // already created them, and bind only finds and types them.
      OrderDetailsProgressTrackerView viewOrderTracker = ViewBindings.findChildViewById(rootView, id);
      if (viewOrderTracker == null) {
        break missingId;
      }

      id = R.id.view_totals_review;
      OrderSummaryTotalView viewTotalsReview = ViewBindings.findChildViewById(rootView, id);
      if (viewTotalsReview == null) {
        break missingId;
      }

      // Reached only when every lookup above found its view. The cast of rootView happens here,
      // and the arguments follow the constructor's parameter order, not the alphabetical lookup
      // order above.
      return new FragmentOrderDetailsBinding((ConstraintLayout) rootView, appbarOrderDetails,
          btnAddToOrderDetails, btnCancelOrder, composeViewOverlay, composeViewTipping,
          containerAddToOrder, containerCouponsReview, containerPromoCodesOverview,
          containerGiftCardsOverview, containerNotes, dividerCouponsReview, dividerNotes,
          dividerPromoCodesOverview, dividerGiftCardsOverview, dividerTotalsOrderSummary,
          dividerTracker, editNotes, editNotesDelivery, imgNotes, imgNotesDelivery,
          checkoutPromoCodesOverviewTitle, checkoutGiftCardsOverviewTitle, itemNotesTitle,
          itemNotesDeliveryTitle, itemCouponsInProgressTitle, itemNotesSectionTitle,
          loadingOrderDetails, ltpHelper, linearPromoCodesOverview, linearGiftCardsOverview,
          snackbarOrderUpdated, binding_toolbarLayout, toolbarOrderDetails,
          txtOfferLimitContainer, txtOrderUpdatedAmountSnackbar, txtOrderUpdatedSnackbar,
          viewOrderTracker, viewTotalsReview);
    }
    // Reached only through a break, so id is the first missing view's id. getResourceName turns it
    // into the full package:type/entry name, so a missing cancel button yields a message ending in
    // :id/btn_cancel_order.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null keeps the @NonNull contract of bind and of both inflate
    // overloads; no partial binding is ever handed out.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
