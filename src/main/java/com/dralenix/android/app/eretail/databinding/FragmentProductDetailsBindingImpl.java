/*
 * Supplies the concrete binding for the product details layout. It walks the inflated view tree
 * once, gathers the 50 id-bearing views plus the root into an array, and passes them to the
 * superclass constructor to fill its typed fields. The layout has no variables or observable
 * fields, so the rebinding cycle only moves a dirty-flag value: invalidateAll sets it,
 * requestRebind schedules executeBindings, and executeBindings clears it. hasPendingBindings
 * reports whether that value is non-zero. Each read and write of it inside a method is
 * synchronized on the instance.
 */
package com.dralenix.android.app.eretail.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dralenix.android.app.eretail.R;

public class FragmentProductDetailsBindingImpl extends FragmentProductDetailsBinding  {

    /**
     * Stays null because the layout has no included sub-layouts, so mapBindings creates no nested
     * bindings.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps a view resource id to its slot in the bindings array that mapBindings fills. Slot 0
     * belongs to the root, which is why the indices here start at 1.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Example: R.id.sv_product_details maps to slot 1. mapBindings stores that view in
        // bindings[1], and the constructor casts it to ScrollView for svProductDetails.
        sViewsWithIds.put(R.id.sv_product_details, 1);
        sViewsWithIds.put(R.id.carousel_images_pdp, 2);
        sViewsWithIds.put(R.id.img_favorite_details, 3);
        sViewsWithIds.put(R.id.layout_tpr_container, 4);
        sViewsWithIds.put(R.id.txt_promo_product_details, 5);
        sViewsWithIds.put(R.id.txt_tpr_date, 6);
        sViewsWithIds.put(R.id.flow_tprs, 7);
        sViewsWithIds.put(R.id.compose_amount_product_details, 8);
        sViewsWithIds.put(R.id.txt_by_weight_disclaimer_details, 9);
        sViewsWithIds.put(R.id.txt_package_size, 10);
        sViewsWithIds.put(R.id.txt_price_per_product_details, 11);
        sViewsWithIds.put(R.id.txt_by_weight_disclaimer_details_large_font, 12);
        sViewsWithIds.put(R.id.txt_package_size_large_font, 13);
        sViewsWithIds.put(R.id.txt_price_per_product_details_large_font, 14);
        sViewsWithIds.put(R.id.barrier_price_uom, 15);
        sViewsWithIds.put(R.id.divider_product_details, 16);
        sViewsWithIds.put(R.id.txt_description_product_details, 17);
        sViewsWithIds.put(R.id.compose_product_configurations, 18);
        sViewsWithIds.put(R.id.linear_conflicts_product_details, 19);
        sViewsWithIds.put(R.id.btn_add_product_details, 20);
        sViewsWithIds.put(R.id.container_unavailable_product_options, 21);
        sViewsWithIds.put(R.id.btn_remove_unavailable, 22);
        sViewsWithIds.put(R.id.txt_show_similar_unavailable, 23);
        sViewsWithIds.put(R.id.txt_add_note_details, 24);
        sViewsWithIds.put(R.id.linear_promo_container, 25);
        sViewsWithIds.put(R.id.linear_complex_container, 26);
        sViewsWithIds.put(R.id.linear_complex_container_error, 27);
        sViewsWithIds.put(R.id.txt_offer_limit_container, 28);
        sViewsWithIds.put(R.id.layout_tags_container, 29);
        sViewsWithIds.put(R.id.flow_product_aisle_details, 30);
        sViewsWithIds.put(R.id.txt_prefix_aisle_location_product_details, 31);
        sViewsWithIds.put(R.id.txt_aisle_location_product_details, 32);
        sViewsWithIds.put(R.id.divider_product_details_save_to_list, 33);
        sViewsWithIds.put(R.id.item_save_to_list, 34);
        sViewsWithIds.put(R.id.divider_product_details_previous, 35);
        sViewsWithIds.put(R.id.guide_existing_btn, 36);
        sViewsWithIds.put(R.id.btn_add_existing_details, 37);
        sViewsWithIds.put(R.id.txt_add_existing_quantity_details, 38);
        sViewsWithIds.put(R.id.view_coupon_divider_pdp, 39);
        sViewsWithIds.put(R.id.recycler_coupons_product_details, 40);
        sViewsWithIds.put(R.id.toggle_product_details, 41);
        sViewsWithIds.put(R.id.view_related_divider_pdp, 42);
        sViewsWithIds.put(R.id.compose_related_products, 43);
        sViewsWithIds.put(R.id.compose_product_qty, 44);
        sViewsWithIds.put(R.id.snackbar_order_updated, 45);
        sViewsWithIds.put(R.id.txt_order_updated_snackbar, 46);
        sViewsWithIds.put(R.id.txt_order_updated_amount_snackbar, 47);
        sViewsWithIds.put(R.id.container_image_zoom, 48);
        sViewsWithIds.put(R.id.img_zoomed, 49);
        sViewsWithIds.put(R.id.loading_product_details, 50);
    }
    /**
     * The root ConstraintLayout, taken from slot 0; it is kept so its tag can be cleared after
     * mapping.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout boundView0;

    public FragmentProductDetailsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 51 is the array size: 50 mapped ids plus slot 0 for the root. It must exceed the largest
        // index in sViewsWithIds, or mapBindings would write past the end of the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 51, sIncludes, sViewsWithIds));
    }
    private FragmentProductDetailsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the superclass parameter order, not index order. For example, the
        // first argument is bindings[15], the barrier_price_uom slot. Each index must match the
        // number sViewsWithIds assigns to that id, or the cast fails or the wrong view lands in
        // the field. The 0 declares that no observable fields are tracked.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.Barrier) bindings[15]
            , (androidx.appcompat.widget.AppCompatButton) bindings[37]
            , (com.dralenix.android.app.eretail.ui.util.ERetailAddButton) bindings[20]
            , (androidx.appcompat.widget.AppCompatButton) bindings[22]
            , (androidx.compose.ui.platform.ComposeView) bindings[2]
            , (androidx.compose.ui.platform.ComposeView) bindings[8]
            , (androidx.compose.ui.platform.ComposeView) bindings[18]
            , (androidx.compose.ui.platform.ComposeView) bindings[44]
            , (androidx.compose.ui.platform.ComposeView) bindings[43]
            , (android.widget.FrameLayout) bindings[48]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[21]
            , (View) bindings[16]
            , (View) bindings[35]
            , (View) bindings[33]
            , (androidx.constraintlayout.helper.widget.Flow) bindings[30]
            , (androidx.constraintlayout.helper.widget.Flow) bindings[7]
            , (android.widget.FrameLayout) bindings[36]
            , (android.widget.ImageView) bindings[3]
            , (com.github.chrisbanes.photoview.PhotoView) bindings[49]
            , (com.dralenix.android.app.eretail.ui.account.AccountItemView) bindings[34]
            , (com.dralenix.android.app.eretail.ui.products.details.ProductDetailsTagsContainer) bindings[29]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[26]
            , (android.widget.LinearLayout) bindings[27]
            , (com.dralenix.android.app.eretail.ui.products.details.ProductDetailsConflictsContainer) bindings[19]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[25]
            , (com.dralenix.android.app.eretail.ui.util.LoadingAndMessageView) bindings[50]
            , (androidx.compose.ui.platform.ComposeView) bindings[40]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[45]
            , (android.widget.ScrollView) bindings[1]
            , (com.dralenix.android.app.eretail.ui.products.details.ProductDetailsToggle) bindings[41]
            , (android.widget.TextView) bindings[38]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[32]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[12]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[17]
            , (android.widget.LinearLayout) bindings[28]
            , (android.widget.TextView) bindings[47]
            , (android.widget.TextView) bindings[46]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[31]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[6]
            , (View) bindings[39]
            , (View) bindings[42]
            );
        this.boundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the tag that marked this view for mapBindings, so the layout marker does not stay
        // on the view after mapping.
        this.boundView0.setTag(null);
        // Stores this binding on the root view, so a later bind or DataBindingUtil.getBinding on
        // the same view returns this instance instead of building another.
        setRootTag(root);
        // Marks everything dirty so the first executeBindings pass is scheduled. Until then
        // hasPendingBindings reports true.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single bit is enough, because with no variables or observable fields there is
                // nothing finer-grained to track.
                mDirtyFlags = 0x1L;
        }
        // Schedules executeBindings rather than running it inline, so several invalidations before
        // the next frame lead to one pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The initial all-ones value, the 0x1 from invalidateAll and the 0 after
            // executeBindings are the only values this field takes here, so non-zero means a pass
            // is still pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout declares no variables, so nothing is stored; the method reports true for
        // every variableId and ignores the value.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With zero observable fields registered there is nothing to react to, so no change ever
        // triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // No binding expressions exist to apply, so a pass consists only of clearing the flags;
        // afterwards hasPendingBindings returns false until invalidateAll runs again.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
