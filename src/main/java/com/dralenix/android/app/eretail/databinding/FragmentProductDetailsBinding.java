/*
 * Exposes the views of the product details layout as typed, non-null fields, so calling code can
 * reach each widget without looking it up by id. The abstract class only stores references. A
 * concrete subclass locates the views and hands them to the protected constructor in a fixed
 * parameter order. Callers get an instance through the static inflate methods, which build the
 * view tree from R.layout.fragment_product_details, or through bind, which attaches to a tree that
 * already exists. The overloads without a component argument forward to the component overloads,
 * passing DataBindingUtil.getDefaultComponent().
 */
package com.dralenix.android.app.eretail.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.github.chrisbanes.photoview.PhotoView;
import com.dralenix.android.app.eretail.R;
import com.dralenix.android.app.eretail.ui.account.AccountItemView;
import com.dralenix.android.app.eretail.ui.products.details.ProductDetailsConflictsContainer;
import com.dralenix.android.app.eretail.ui.products.details.ProductDetailsTagsContainer;
import com.dralenix.android.app.eretail.ui.products.details.ProductDetailsToggle;
import com.dralenix.android.app.eretail.ui.util.ERetailAddButton;
import com.dralenix.android.app.eretail.ui.util.LoadingAndMessageView;

/**
 * ViewDataBinding supplies the root view, the rebinding machinery, and the inflateInternal and
 * bind helpers that the static factories rely on. Every field here is final and is set exactly
 * once, in the constructor.
 */
public abstract class FragmentProductDetailsBinding extends ViewDataBinding {
  /**
   * A ConstraintLayout Barrier holds no content of its own; it gives sibling views an edge to
   * constrain against that follows the furthest of the views it references.
   */
  @NonNull
  public final Barrier barrierPriceUom;

  @NonNull
  public final AppCompatButton btnAddExistingDetails;

  @NonNull
  public final ERetailAddButton btnAddProductDetails;

  @NonNull
  public final AppCompatButton btnRemoveUnavailable;

  /**
   * A ComposeView hosts Jetpack Compose UI inside this view hierarchy and shows nothing until
   * content is given to it through setContent. The other ComposeView fields below work the same
   * way.
   */
  @NonNull
  public final ComposeView carouselImagesPdp;

  @NonNull
  public final ComposeView composeAmountProductDetails;

  @NonNull
  public final ComposeView composeProductConfigurations;

  @NonNull
  public final ComposeView composeProductQty;

  @NonNull
  public final ComposeView composeRelatedProducts;

  @NonNull
  public final FrameLayout containerImageZoom;

  @NonNull
  public final ConstraintLayout containerUnavailableProductOptions;

  @NonNull
  public final View dividerProductDetails;

  @NonNull
  public final View dividerProductDetailsPrevious;

  @NonNull
  public final View dividerProductDetailsSaveToList;

  /**
   * A Flow is a virtual ConstraintLayout helper that arranges the views it references in a row,
   * column or wrapping chain without adding a view group.
   */
  @NonNull
  public final Flow flowProductAisleDetails;

  @NonNull
  public final Flow flowTprs;

  /**
   * Despite its name this field is a FrameLayout, not a ConstraintLayout Guideline, so it can hold
   * children and take part in measuring.
   */
  @NonNull
  public final FrameLayout guideExistingBtn;

  @NonNull
  public final ImageView imgFavoriteDetails;

  /**
   * PhotoView is an ImageView subclass from the PhotoView library that adds pinch-to-zoom and
   * panning to the image it displays.
   */
  @NonNull
  public final PhotoView imgZoomed;

  @NonNull
  public final AccountItemView itemSaveToList;

  @NonNull
  public final ProductDetailsTagsContainer layoutTagsContainer;

  @NonNull
  public final ConstraintLayout layoutTprContainer;

  @NonNull
  public final LinearLayout linearComplexContainer;

  @NonNull
  public final LinearLayout linearComplexContainerError;

  @NonNull
  public final ProductDetailsConflictsContainer linearConflictsProductDetails;

  @NonNull
  public final ConstraintLayout linearPromoContainer;

  @NonNull
  public final LoadingAndMessageView loadingProductDetails;

  /**
   * The field is typed as a ComposeView, not a RecyclerView, so its content comes from Compose
   * rather than from an adapter.
   */
  @NonNull
  public final ComposeView recyclerCouponsProductDetails;

  @NonNull
  public final ConstraintLayout snackbarOrderUpdated;

  @NonNull
  public final ScrollView svProductDetails;

  @NonNull
  public final ProductDetailsToggle toggleProductDetails;

  @NonNull
  public final TextView txtAddExistingQuantityDetails;

  @NonNull
  public final TextView txtAddNoteDetails;

  @NonNull
  public final TextView txtAisleLocationProductDetails;

  /**
   * This view has a LargeFont counterpart field of the same type. The two are distinct views, so
   * text or visibility set on one does not carry over to the other; the same pairing applies to
   * txtPackageSize and txtPricePerProductDetails.
   */
  @NonNull
  public final TextView txtByWeightDisclaimerDetails;

  @NonNull
  public final TextView txtByWeightDisclaimerDetailsLargeFont;

  @NonNull
  public final AppCompatTextView txtDescriptionProductDetails;

  /**
   * Although the name starts with txt, this is a LinearLayout container, so TextView methods are
   * not available on it.
   */
  @NonNull
  public final LinearLayout txtOfferLimitContainer;

  @NonNull
  public final TextView txtOrderUpdatedAmountSnackbar;

  @NonNull
  public final TextView txtOrderUpdatedSnackbar;

  @NonNull
  public final TextView txtPackageSize;

  @NonNull
  public final TextView txtPackageSizeLargeFont;

  @NonNull
  public final TextView txtPrefixAisleLocationProductDetails;

  @NonNull
  public final TextView txtPricePerProductDetails;

  @NonNull
  public final TextView txtPricePerProductDetailsLargeFont;

  @NonNull
  public final TextView txtPromoProductDetails;

  @NonNull
  public final TextView txtShowSimilarUnavailable;

  @NonNull
  public final TextView txtTprDate;

  @NonNull
  public final View viewCouponDividerPdp;

  @NonNull
  public final View viewRelatedDividerPdp;

  /**
   * Parameters follow the field declaration order. The subclass passes views by position, so
   * adding, removing or reordering a field requires the same change in that caller, or views are
   * assigned to the wrong fields. _localFieldCount is the number of observable fields the base
   * class tracks and is passed through unchanged.
   */
  protected FragmentProductDetailsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Barrier barrierPriceUom, AppCompatButton btnAddExistingDetails,
      ERetailAddButton btnAddProductDetails, AppCompatButton btnRemoveUnavailable,
      ComposeView carouselImagesPdp, ComposeView composeAmountProductDetails,
      ComposeView composeProductConfigurations, ComposeView composeProductQty,
      ComposeView composeRelatedProducts, FrameLayout containerImageZoom,
      ConstraintLayout containerUnavailableProductOptions, View dividerProductDetails,
      View dividerProductDetailsPrevious, View dividerProductDetailsSaveToList,
      Flow flowProductAisleDetails, Flow flowTprs, FrameLayout guideExistingBtn,
      ImageView imgFavoriteDetails, PhotoView imgZoomed, AccountItemView itemSaveToList,
      ProductDetailsTagsContainer layoutTagsContainer, ConstraintLayout layoutTprContainer,
      LinearLayout linearComplexContainer, LinearLayout linearComplexContainerError,
      ProductDetailsConflictsContainer linearConflictsProductDetails,
      ConstraintLayout linearPromoContainer, LoadingAndMessageView loadingProductDetails,
      ComposeView recyclerCouponsProductDetails, ConstraintLayout snackbarOrderUpdated,
      ScrollView svProductDetails, ProductDetailsToggle toggleProductDetails,
      TextView txtAddExistingQuantityDetails, TextView txtAddNoteDetails,
      TextView txtAisleLocationProductDetails, TextView txtByWeightDisclaimerDetails,
      TextView txtByWeightDisclaimerDetailsLargeFont,
      AppCompatTextView txtDescriptionProductDetails, LinearLayout txtOfferLimitContainer,
      TextView txtOrderUpdatedAmountSnackbar, TextView txtOrderUpdatedSnackbar,
      TextView txtPackageSize, TextView txtPackageSizeLargeFont,
      TextView txtPrefixAisleLocationProductDetails, TextView txtPricePerProductDetails,
      TextView txtPricePerProductDetailsLargeFont, TextView txtPromoProductDetails,
      TextView txtShowSimilarUnavailable, TextView txtTprDate, View viewCouponDividerPdp,
      View viewRelatedDividerPdp) {
    // The base constructor must run first, since Java requires super to be the first statement;
    // the final fields are then assigned once each.
    super(_bindingComponent, _root, _localFieldCount);
    this.barrierPriceUom = barrierPriceUom;
    this.btnAddExistingDetails = btnAddExistingDetails;
    this.btnAddProductDetails = btnAddProductDetails;
    this.btnRemoveUnavailable = btnRemoveUnavailable;
    this.carouselImagesPdp = carouselImagesPdp;
    this.composeAmountProductDetails = composeAmountProductDetails;
    this.composeProductConfigurations = composeProductConfigurations;
    this.composeProductQty = composeProductQty;
    this.composeRelatedProducts = composeRelatedProducts;
    this.containerImageZoom = containerImageZoom;
    this.containerUnavailableProductOptions = containerUnavailableProductOptions;
    this.dividerProductDetails = dividerProductDetails;
    this.dividerProductDetailsPrevious = dividerProductDetailsPrevious;
    this.dividerProductDetailsSaveToList = dividerProductDetailsSaveToList;
    this.flowProductAisleDetails = flowProductAisleDetails;
    this.flowTprs = flowTprs;
    this.guideExistingBtn = guideExistingBtn;
    this.imgFavoriteDetails = imgFavoriteDetails;
    this.imgZoomed = imgZoomed;
    this.itemSaveToList = itemSaveToList;
    this.layoutTagsContainer = layoutTagsContainer;
    this.layoutTprContainer = layoutTprContainer;
    this.linearComplexContainer = linearComplexContainer;
    this.linearComplexContainerError = linearComplexContainerError;
    this.linearConflictsProductDetails = linearConflictsProductDetails;
    this.linearPromoContainer = linearPromoContainer;
    this.loadingProductDetails = loadingProductDetails;
    this.recyclerCouponsProductDetails = recyclerCouponsProductDetails;
    this.snackbarOrderUpdated = snackbarOrderUpdated;
    this.svProductDetails = svProductDetails;
    this.toggleProductDetails = toggleProductDetails;
    this.txtAddExistingQuantityDetails = txtAddExistingQuantityDetails;
    this.txtAddNoteDetails = txtAddNoteDetails;
    this.txtAisleLocationProductDetails = txtAisleLocationProductDetails;
    this.txtByWeightDisclaimerDetails = txtByWeightDisclaimerDetails;
    this.txtByWeightDisclaimerDetailsLargeFont = txtByWeightDisclaimerDetailsLargeFont;
    this.txtDescriptionProductDetails = txtDescriptionProductDetails;
    this.txtOfferLimitContainer = txtOfferLimitContainer;
    this.txtOrderUpdatedAmountSnackbar = txtOrderUpdatedAmountSnackbar;
    this.txtOrderUpdatedSnackbar = txtOrderUpdatedSnackbar;
    this.txtPackageSize = txtPackageSize;
    this.txtPackageSizeLargeFont = txtPackageSizeLargeFont;
    this.txtPrefixAisleLocationProductDetails = txtPrefixAisleLocationProductDetails;
    this.txtPricePerProductDetails = txtPricePerProductDetails;
    this.txtPricePerProductDetailsLargeFont = txtPricePerProductDetailsLargeFont;
    this.txtPromoProductDetails = txtPromoProductDetails;
    this.txtShowSimilarUnavailable = txtShowSimilarUnavailable;
    this.txtTprDate = txtTprDate;
    this.viewCouponDividerPdp = viewCouponDividerPdp;
    this.viewRelatedDividerPdp = viewRelatedDividerPdp;
  }

  /**
   * As with LayoutInflater, when attachToRoot is true the inflated tree is added to root. When it
   * is false, a non-null root only supplies layout parameters for the new tree.
   */
  @NonNull
  public static FragmentProductDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the process-wide default DataBindingComponent, which is null unless the app has set one
    // through DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_product_details, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static FragmentProductDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id passed here is what ties this binding type to fragment_product_details.
    // inflateInternal inflates that layout and returns the binding that the data binding mapper
    // builds for it.
    return ViewDataBinding.<FragmentProductDetailsBinding>inflateInternal(inflater, R.layout.fragment_product_details, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentProductDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Forwards with the default component; the result is not attached to any parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_product_details, null, false, component)
   */
  @NonNull
  @Deprecated
  public static FragmentProductDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null root and attachToRoot false, the tree gets no layout parameters from a parent.
    // The caller must add the root view to a container itself.
    return ViewDataBinding.<FragmentProductDetailsBinding>inflateInternal(inflater, R.layout.fragment_product_details, null, false, component);
  }

  /**
   * For a view tree that is already inflated from this layout; the views are located again rather
   * than created.
   */
  public static FragmentProductDetailsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static FragmentProductDetailsBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id selects which binding class the mapper produces for the view. The cast assumes
    // the view really was inflated from fragment_product_details.
    return (FragmentProductDetailsBinding)bind(component, view, R.layout.fragment_product_details);
  }
}
