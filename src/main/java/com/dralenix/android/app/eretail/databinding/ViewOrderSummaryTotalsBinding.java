/*
 * Binds view_order_summary_totals, a LinearLayout root holding thirty children: three inner
 * LinearLayouts, one plain View and twenty-six TextViews. Most TextView ids end in _title or
 * _review. The delivery and service fees also have base title and benefit fields. inflate builds
 * the views and hands the root to bind. bind looks up all thirty ids in alphabetical order of id
 * name and throws a NullPointerException naming the first one absent. The private constructor runs
 * only after every lookup succeeds, so each public field is non-null on a live instance.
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

public final class ViewOrderSummaryTotalsBinding implements ViewBinding {
  /**
   * Private root returned by getRoot; it is cast to LinearLayout only in bind's final step, after
   * every child lookup has passed.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found by id under the root, so it is a separate LinearLayout from rootView, as are
   * containerOrderTotals and llFinalTotal.
   */
  @NonNull
  public final LinearLayout containerBenefit;

  @NonNull
  public final LinearLayout containerOrderTotals;

  /**
   * Typed as plain View, so whatever widget class the layout uses under divider_estimated_total is
   * accepted without a cast failure.
   */
  @NonNull
  public final View dividerEstimatedTotal;

  @NonNull
  public final LinearLayout llFinalTotal;

  /**
   * txtBenefitTitle has an id distinct from the two fee-specific benefit titles, and all three
   * must be present for bind to succeed.
   */
  @NonNull
  public final TextView txtBenefitTitle;

  @NonNull
  public final TextView txtCouponsReview;

  @NonNull
  public final TextView txtCouponsTitle;

  @NonNull
  public final TextView txtCreditsReview;

  @NonNull
  public final TextView txtCreditsTitle;

  /**
   * The delivery fee is bound through four text fields (base title, benefit, benefit title,
   * review); the service fee has base title, benefit and benefit title, with no
   * txtServiceFeeReview field.
   */
  @NonNull
  public final TextView txtDeliveryFeeBaseTitle;

  @NonNull
  public final TextView txtDeliveryFeeBenefit;

  @NonNull
  public final TextView txtDeliveryFeeBenefitTitle;

  @NonNull
  public final TextView txtDeliveryFeeReview;

  /**
   * Bound from txt_estimated_total, which lacks the _review suffix most paired ids carry; its
   * title is bound separately as txtEstimatedTotalTitle.
   */
  @NonNull
  public final TextView txtEstimatedTotal;

  @NonNull
  public final TextView txtEstimatedTotalTitle;

  @NonNull
  public final TextView txtFeeReview;

  @NonNull
  public final TextView txtFinalTotalReview;

  @NonNull
  public final TextView txtFinalTotalTitle;

  @NonNull
  public final TextView txtServiceFeeBaseTitle;

  @NonNull
  public final TextView txtServiceFeeBenefit;

  @NonNull
  public final TextView txtServiceFeeBenefitTitle;

  @NonNull
  public final TextView txtServiceGratuityReview;

  @NonNull
  public final TextView txtServiceGratuityTitle;

  @NonNull
  public final TextView txtSubscriberFeeReview;

  @NonNull
  public final TextView txtSubscriberFeeTitle;

  @NonNull
  public final TextView txtSubtotalReview;

  @NonNull
  public final TextView txtSubtotalTitle;

  @NonNull
  public final TextView txtTaxReview;

  @NonNull
  public final TextView txtTaxTitle;

  /**
   * Bound from txt_title_order_summary, which sorts last among the ids, so it is the final lookup
   * in bind.
   */
  @NonNull
  public final TextView txtTitleOrderSummary;

  /**
   * Thirty parameters follow the root, twenty-six of them TextViews, so the call at the end of
   * bind must pass them in exactly this order; swapping two TextViews still compiles but binds
   * each field to the other's view.
   */
  private ViewOrderSummaryTotalsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout containerBenefit, @NonNull LinearLayout containerOrderTotals,
      @NonNull View dividerEstimatedTotal, @NonNull LinearLayout llFinalTotal,
      @NonNull TextView txtBenefitTitle, @NonNull TextView txtCouponsReview,
      @NonNull TextView txtCouponsTitle, @NonNull TextView txtCreditsReview,
      @NonNull TextView txtCreditsTitle, @NonNull TextView txtDeliveryFeeBaseTitle,
      @NonNull TextView txtDeliveryFeeBenefit, @NonNull TextView txtDeliveryFeeBenefitTitle,
      @NonNull TextView txtDeliveryFeeReview, @NonNull TextView txtEstimatedTotal,
      @NonNull TextView txtEstimatedTotalTitle, @NonNull TextView txtFeeReview,
      @NonNull TextView txtFinalTotalReview, @NonNull TextView txtFinalTotalTitle,
      @NonNull TextView txtServiceFeeBaseTitle, @NonNull TextView txtServiceFeeBenefit,
      @NonNull TextView txtServiceFeeBenefitTitle, @NonNull TextView txtServiceGratuityReview,
      @NonNull TextView txtServiceGratuityTitle, @NonNull TextView txtSubscriberFeeReview,
      @NonNull TextView txtSubscriberFeeTitle, @NonNull TextView txtSubtotalReview,
      @NonNull TextView txtSubtotalTitle, @NonNull TextView txtTaxReview,
      @NonNull TextView txtTaxTitle, @NonNull TextView txtTitleOrderSummary) {
    this.rootView = rootView;
    this.containerBenefit = containerBenefit;
    this.containerOrderTotals = containerOrderTotals;
    this.dividerEstimatedTotal = dividerEstimatedTotal;
    this.llFinalTotal = llFinalTotal;
    this.txtBenefitTitle = txtBenefitTitle;
    this.txtCouponsReview = txtCouponsReview;
    this.txtCouponsTitle = txtCouponsTitle;
    this.txtCreditsReview = txtCreditsReview;
    this.txtCreditsTitle = txtCreditsTitle;
    this.txtDeliveryFeeBaseTitle = txtDeliveryFeeBaseTitle;
    this.txtDeliveryFeeBenefit = txtDeliveryFeeBenefit;
    this.txtDeliveryFeeBenefitTitle = txtDeliveryFeeBenefitTitle;
    this.txtDeliveryFeeReview = txtDeliveryFeeReview;
    this.txtEstimatedTotal = txtEstimatedTotal;
    this.txtEstimatedTotalTitle = txtEstimatedTotalTitle;
    this.txtFeeReview = txtFeeReview;
    this.txtFinalTotalReview = txtFinalTotalReview;
    this.txtFinalTotalTitle = txtFinalTotalTitle;
    this.txtServiceFeeBaseTitle = txtServiceFeeBaseTitle;
    this.txtServiceFeeBenefit = txtServiceFeeBenefit;
    this.txtServiceFeeBenefitTitle = txtServiceFeeBenefitTitle;
    this.txtServiceGratuityReview = txtServiceGratuityReview;
    this.txtServiceGratuityTitle = txtServiceGratuityTitle;
    this.txtSubscriberFeeReview = txtSubscriberFeeReview;
    this.txtSubscriberFeeTitle = txtSubscriberFeeTitle;
    this.txtSubtotalReview = txtSubtotalReview;
    this.txtSubtotalTitle = txtSubtotalTitle;
    this.txtTaxReview = txtTaxReview;
    this.txtTaxTitle = txtTaxTitle;
    this.txtTitleOrderSummary = txtTitleOrderSummary;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewOrderSummaryTotalsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, so the root gets no container layout params and is
    // not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewOrderSummaryTotalsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root; the addView below does when asked, so parent must be
    // non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.view_order_summary_totals, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewOrderSummaryTotalsBinding bind(@NonNull View rootView) {
    // Reassigned before every lookup, so on a break it holds the id whose lookup returned null,
    // and the failure path can name it.
    int id;
    // Every failed lookup breaks out of this labeled block to the throw below; only a run in which
    // all thirty lookups succeed reaches the return.
    missingId: {
      // Lookups follow alphabetical order of id name, container_benefit first and
      // txt_title_order_summary last; if txt_tax_title and ll_final_total are both absent, the
      // message names ll_final_total because it is checked earlier.
      id = R.id.container_benefit;
      LinearLayout containerBenefit = ViewBindings.findChildViewById(rootView, id);
      if (containerBenefit == null) {
        break missingId;
      }

      id = R.id.container_order_totals;
      LinearLayout containerOrderTotals = ViewBindings.findChildViewById(rootView, id);
      if (containerOrderTotals == null) {
        break missingId;
      }

      id = R.id.divider_estimated_total;
      // Assigned to View, so no narrowing cast occurs; the TextView lookups would throw
      // ClassCastException on a view of another class.
      View dividerEstimatedTotal = ViewBindings.findChildViewById(rootView, id);
      if (dividerEstimatedTotal == null) {
        break missingId;
      }

      id = R.id.ll_final_total;
      // Checked right after the divider, since ll_final_total sorts before every txt_ id.
      LinearLayout llFinalTotal = ViewBindings.findChildViewById(rootView, id);
      if (llFinalTotal == null) {
        break missingId;
      }

      id = R.id.txt_benefit_title;
      TextView txtBenefitTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtBenefitTitle == null) {
        break missingId;
      }

      id = R.id.txt_coupons_review;
      TextView txtCouponsReview = ViewBindings.findChildViewById(rootView, id);
      if (txtCouponsReview == null) {
        break missingId;
      }

      id = R.id.txt_coupons_title;
      TextView txtCouponsTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtCouponsTitle == null) {
        break missingId;
      }

      id = R.id.txt_credits_review;
      TextView txtCreditsReview = ViewBindings.findChildViewById(rootView, id);
      if (txtCreditsReview == null) {
        break missingId;
      }

      id = R.id.txt_credits_title;
      TextView txtCreditsTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtCreditsTitle == null) {
        break missingId;
      }

      // txt_delivery_fee_base_title is the first of the four delivery fee ids because "base" sorts
      // before "benefit" and "review".
      id = R.id.txt_delivery_fee_base_title;
      TextView txtDeliveryFeeBaseTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtDeliveryFeeBaseTitle == null) {
        break missingId;
      }

      id = R.id.txt_delivery_fee_benefit;
      TextView txtDeliveryFeeBenefit = ViewBindings.findChildViewById(rootView, id);
      if (txtDeliveryFeeBenefit == null) {
        break missingId;
      }

      id = R.id.txt_delivery_fee_benefit_title;
      TextView txtDeliveryFeeBenefitTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtDeliveryFeeBenefitTitle == null) {
        break missingId;
      }

      id = R.id.txt_delivery_fee_review;
      TextView txtDeliveryFeeReview = ViewBindings.findChildViewById(rootView, id);
      if (txtDeliveryFeeReview == null) {
        break missingId;
      }

      // txt_estimated_total is a prefix of txt_estimated_total_title, so the shorter id sorts and
      // is checked first.
      id = R.id.txt_estimated_total;
      TextView txtEstimatedTotal = ViewBindings.findChildViewById(rootView, id);
      if (txtEstimatedTotal == null) {
        break missingId;
      }

      id = R.id.txt_estimated_total_title;
      TextView txtEstimatedTotalTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtEstimatedTotalTitle == null) {
        break missingId;
      }

      id = R.id.txt_fee_review;
      TextView txtFeeReview = ViewBindings.findChildViewById(rootView, id);
      if (txtFeeReview == null) {
        break missingId;
      }

      id = R.id.txt_final_total_review;
      TextView txtFinalTotalReview = ViewBindings.findChildViewById(rootView, id);
      if (txtFinalTotalReview == null) {
        break missingId;
      }

      id = R.id.txt_final_total_title;
      TextView txtFinalTotalTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtFinalTotalTitle == null) {
        break missingId;
      }

      id = R.id.txt_service_fee_base_title;
      TextView txtServiceFeeBaseTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtServiceFeeBaseTitle == null) {
        break missingId;
      }

      id = R.id.txt_service_fee_benefit;
      TextView txtServiceFeeBenefit = ViewBindings.findChildViewById(rootView, id);
      if (txtServiceFeeBenefit == null) {
        break missingId;
      }

      id = R.id.txt_service_fee_benefit_title;
      TextView txtServiceFeeBenefitTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtServiceFeeBenefitTitle == null) {
        break missingId;
      }

      id = R.id.txt_service_gratuity_review;
      TextView txtServiceGratuityReview = ViewBindings.findChildViewById(rootView, id);
      if (txtServiceGratuityReview == null) {
        break missingId;
      }

      id = R.id.txt_service_gratuity_title;
      TextView txtServiceGratuityTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtServiceGratuityTitle == null) {
        break missingId;
      }

      // The subscriber fee ids come before the subtotal ids because "subs" sorts before "subt".
      id = R.id.txt_subscriber_fee_review;
      TextView txtSubscriberFeeReview = ViewBindings.findChildViewById(rootView, id);
      if (txtSubscriberFeeReview == null) {
        break missingId;
      }

      id = R.id.txt_subscriber_fee_title;
      TextView txtSubscriberFeeTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtSubscriberFeeTitle == null) {
        break missingId;
      }

      id = R.id.txt_subtotal_review;
      TextView txtSubtotalReview = ViewBindings.findChildViewById(rootView, id);
      if (txtSubtotalReview == null) {
        break missingId;
      }

      id = R.id.txt_subtotal_title;
      TextView txtSubtotalTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtSubtotalTitle == null) {
        break missingId;
      }

      id = R.id.txt_tax_review;
      TextView txtTaxReview = ViewBindings.findChildViewById(rootView, id);
      if (txtTaxReview == null) {
        break missingId;
      }

      id = R.id.txt_tax_title;
      TextView txtTaxTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTaxTitle == null) {
        break missingId;
      }

      id = R.id.txt_title_order_summary;
      TextView txtTitleOrderSummary = ViewBindings.findChildViewById(rootView, id);
      if (txtTitleOrderSummary == null) {
        break missingId;
      }

      // The root is cast to LinearLayout here; a root of another class throws ClassCastException
      // even though every child was found.
      return new ViewOrderSummaryTotalsBinding((LinearLayout) rootView, containerBenefit,
          containerOrderTotals, dividerEstimatedTotal, llFinalTotal, txtBenefitTitle,
          txtCouponsReview, txtCouponsTitle, txtCreditsReview, txtCreditsTitle,
          txtDeliveryFeeBaseTitle, txtDeliveryFeeBenefit, txtDeliveryFeeBenefitTitle,
          txtDeliveryFeeReview, txtEstimatedTotal, txtEstimatedTotalTitle, txtFeeReview,
          txtFinalTotalReview, txtFinalTotalTitle, txtServiceFeeBaseTitle, txtServiceFeeBenefit,
          txtServiceFeeBenefitTitle, txtServiceGratuityReview, txtServiceGratuityTitle,
          txtSubscriberFeeReview, txtSubscriberFeeTitle, txtSubtotalReview, txtSubtotalTitle,
          txtTaxReview, txtTaxTitle, txtTitleOrderSummary);
    }
    // For an absent txt_tax_review the message reads "Missing required view with ID:
    // <package>:id/txt_tax_review".
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means bind never returns a partial binding; callers get either all thirty
    // views or an exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
