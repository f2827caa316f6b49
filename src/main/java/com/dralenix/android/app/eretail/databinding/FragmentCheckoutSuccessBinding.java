/*
 * Gives typed access to the order-success layout: a LinearLayout root holding two buttons, a
 * Toolbar, twelve TextViews and six inner LinearLayouts. inflate builds the tree and passes the
 * root to bind, which finds all twenty-one children by id in a fixed order. bind then hands them,
 * with the root, to the private constructor. The binding is all-or-nothing: the first absent id
 * ends the lookups and throws a NullPointerException naming that id. So if the layout drops or
 * renames any of these ids, callers fail at bind time rather than later.
 */
package com.dralenix.android.app.eretail.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dralenix.android.app.eretail.R;

public final class FragmentCheckoutSuccessBinding implements ViewBinding {
  /**
   * Held privately and exposed only through getRoot; typed as LinearLayout because bind casts the
   * root to that class.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnOrderSuccessContinue;

  @NonNull
  public final Button btnOrderSuccessTrack;

  /**
   * flowOrderNumber is an inner LinearLayout found by id, not the root, and it is required like
   * the other children.
   */
  @NonNull
  public final LinearLayout flowOrderNumber;

  /**
   * This is the androidx.appcompat Toolbar, so the layout must use that class, or a subclass, at
   * this id or the lookup's cast fails.
   */
  @NonNull
  public final Toolbar toolbarSuccess;

  /**
   * Each TextView field is non-null once a binding exists, since bind refuses to build one while
   * any lookup returns null.
   */
  @NonNull
  public final TextView txtLocationOrderSuccess;

  @NonNull
  public final TextView txtOrderNumberOrderSuccess;

  @NonNull
  public final TextView txtOrderOrderSuccess;

  @NonNull
  public final TextView txtSavingsOrderSuccess;

  @NonNull
  public final TextView txtStatusOrderSuccess;

  @NonNull
  public final TextView txtTimeOrderSuccess;

  @NonNull
  public final TextView txtTitleLocationOrderSuccess;

  @NonNull
  public final TextView txtTitleSavingsOrderSucess;

  @NonNull
  public final TextView txtTitleStatusOrderSucess;

  @NonNull
  public final TextView txtTitleTimeOrderSuccess;

  @NonNull
  public final TextView txtTitleTotalOrderSuccess;

  @NonNull
  public final TextView txtTotalOrderSuccess;

  @NonNull
  public final LinearLayout viewCheckoutLocationAccessibility;

  @NonNull
  public final LinearLayout viewCheckoutSavingsAccessibility;

  @NonNull
  public final LinearLayout viewCheckoutStatusAccessibility;

  @NonNull
  public final LinearLayout viewCheckoutTimeAccessibility;

  @NonNull
  public final LinearLayout viewCheckoutTotalAccessibility;

  /**
   * The constructor only stores references. It is private, so bind is the only way to get an
   * instance, and every field has passed its null check there.
   */
  private FragmentCheckoutSuccessBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnOrderSuccessContinue, @NonNull Button btnOrderSuccessTrack,
      @NonNull LinearLayout flowOrderNumber, @NonNull Toolbar toolbarSuccess,
      @NonNull TextView txtLocationOrderSuccess, @NonNull TextView txtOrderNumberOrderSuccess,
      @NonNull TextView txtOrderOrderSuccess, @NonNull TextView txtSavingsOrderSuccess,
      @NonNull TextView txtStatusOrderSuccess, @NonNull TextView txtTimeOrderSuccess,
      @NonNull TextView txtTitleLocationOrderSuccess, @NonNull TextView txtTitleSavingsOrderSucess,
      @NonNull TextView txtTitleStatusOrderSucess, @NonNull TextView txtTitleTimeOrderSuccess,
      @NonNull TextView txtTitleTotalOrderSuccess, @NonNull TextView txtTotalOrderSuccess,
      @NonNull LinearLayout viewCheckoutLocationAccessibility,
      @NonNull LinearLayout viewCheckoutSavingsAccessibility,
      @NonNull LinearLayout viewCheckoutStatusAccessibility,
      @NonNull LinearLayout viewCheckoutTimeAccessibility,
      @NonNull LinearLayout viewCheckoutTotalAccessibility) {
    this.rootView = rootView;
    this.btnOrderSuccessContinue = btnOrderSuccessContinue;
    this.btnOrderSuccessTrack = btnOrderSuccessTrack;
    this.flowOrderNumber = flowOrderNumber;
    this.toolbarSuccess = toolbarSuccess;
    this.txtLocationOrderSuccess = txtLocationOrderSuccess;
    this.txtOrderNumberOrderSuccess = txtOrderNumberOrderSuccess;
    this.txtOrderOrderSuccess = txtOrderOrderSuccess;
    this.txtSavingsOrderSuccess = txtSavingsOrderSuccess;
    this.txtStatusOrderSuccess = txtStatusOrderSuccess;
    this.txtTimeOrderSuccess = txtTimeOrderSuccess;
    this.txtTitleLocationOrderSuccess = txtTitleLocationOrderSuccess;
    this.txtTitleSavingsOrderSucess = txtTitleSavingsOrderSucess;
    this.txtTitleStatusOrderSucess = txtTitleStatusOrderSucess;
    this.txtTitleTimeOrderSuccess = txtTitleTimeOrderSuccess;
    this.txtTitleTotalOrderSuccess = txtTitleTotalOrderSuccess;
    this.txtTotalOrderSuccess = txtTotalOrderSuccess;
    this.viewCheckoutLocationAccessibility = viewCheckoutLocationAccessibility;
    this.viewCheckoutSavingsAccessibility = viewCheckoutSavingsAccessibility;
    this.viewCheckoutStatusAccessibility = viewCheckoutStatusAccessibility;
    this.viewCheckoutTimeAccessibility = viewCheckoutTimeAccessibility;
    this.viewCheckoutTotalAccessibility = viewCheckoutTotalAccessibility;
  }

  /**
   * Returns the same LinearLayout that bind received, unchanged, on every call.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut that inflates with no parent and no attaching, so the root gets no layout params from
   * a parent; callers add it to a container themselves.
   */
  @NonNull
  public static FragmentCheckoutSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCheckoutSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach false so layout params come from parent, while the add is
    // left to the next step. If attachToParent is true and parent is null, that step throws.
    View root = inflater.inflate(R.layout.fragment_checkout_success, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Attached and detached roots both go through bind, so the same id checks run either way.
    return bind(root);
  }

  @NonNull
  public static FragmentCheckoutSuccessBinding bind(@NonNull View rootView) {
    // id is set before each lookup and read only after the labeled block exits by break, so it
    // names the view that was missing.
    int id;
    missingId: {
      id = R.id.btn_order_success_continue;
      // findChildViewById searches the descendants of rootView and returns null when none has the
      // id. The result is cast to the variable's type, so a view of the wrong class with a
      // matching id throws ClassCastException rather than reaching the break.
      Button btnOrderSuccessContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnOrderSuccessContinue == null) {
        break missingId;
      }

      id = R.id.btn_order_success_track;
      Button btnOrderSuccessTrack = ViewBindings.findChildViewById(rootView, id);
      if (btnOrderSuccessTrack == null) {
        break missingId;
      }

      id = R.id.flow_order_number;
      LinearLayout flowOrderNumber = ViewBindings.findChildViewById(rootView, id);
      if (flowOrderNumber == null) {
        break missingId;
      }

      id = R.id.toolbar_success;
      Toolbar toolbarSuccess = ViewBindings.findChildViewById(rootView, id);
      if (toolbarSuccess == null) {
        break missingId;
      }

      id = R.id.txt_location_order_success;
      TextView txtLocationOrderSuccess = ViewBindings.findChildViewById(rootView, id);
      if (txtLocationOrderSuccess == null) {
        break missingId;
      }

      // Lookups run in this fixed sequence and stop at the first null. For example, if
      // txt_order_number_order_success is absent, the exception names it and none of the fifteen
      // later ids are searched.
      id = R.id.txt_order_number_order_success;
      TextView txtOrderNumberOrderSuccess = ViewBindings.findChildViewById(rootView, id);
      if (txtOrderNumberOrderSuccess == null) {
        break missingId;
      }

      id = R.id.txt_order_order_success;
      TextView txtOrderOrderSuccess = ViewBindings.findChildViewById(rootView, id);
      if (txtOrderOrderSuccess == null) {
        break missingId;
      }

      id = R.id.txt_savings_order_success;
      TextView txtSavingsOrderSuccess = ViewBindings.findChildViewById(rootView, id);
      if (txtSavingsOrderSuccess == null) {
        break missingId;
      }

      id = R.id.txt_status_order_success;
      TextView txtStatusOrderSuccess = ViewBindings.findChildViewById(rootView, id);
      if (txtStatusOrderSuccess == null) {
        break missingId;
      }

      id = R.id.txt_time_order_success;
      TextView txtTimeOrderSuccess = ViewBindings.findChildViewById(rootView, id);
      if (txtTimeOrderSuccess == null) {
        break missingId;
      }

      id = R.id.txt_title_location_order_success;
      TextView txtTitleLocationOrderSuccess = ViewBindings.findChildViewById(rootView, id);
      if (txtTitleLocationOrderSuccess == null) {
        break missingId;
      }

      id = R.id.txt_title_savings_order_sucess;
      TextView txtTitleSavingsOrderSucess = ViewBindings.findChildViewById(rootView, id);
      if (txtTitleSavingsOrderSucess == null) {
        break missingId;
      }

      id = R.id.txt_title_status_order_sucess;
      TextView txtTitleStatusOrderSucess = ViewBindings.findChildViewById(rootView, id);
      if (txtTitleStatusOrderSucess == null) {
        break missingId;
      }

      id = R.id.txt_title_time_order_success;
      TextView txtTitleTimeOrderSuccess = ViewBindings.findChildViewById(rootView, id);
      if (txtTitleTimeOrderSuccess == null) {
        break missingId;
      }

      id = R.id.txt_title_total_order_success;
      TextView txtTitleTotalOrderSuccess = ViewBindings.findChildViewById(rootView, id);
      if (txtTitleTotalOrderSuccess == null) {
        break missingId;
      }

      id = R.id.txt_total_order_success;
      TextView txtTotalOrderSuccess = ViewBindings.findChildViewById(rootView, id);
      if (txtTotalOrderSuccess == null) {
        break missingId;
      }

      // The last five lookups fetch the LinearLayouts, so a missing one is reported only after
      // both buttons, the toolbar and all twelve TextViews were found.
      id = R.id.view_checkout_location_accessibility;
      LinearLayout viewCheckoutLocationAccessibility = ViewBindings.findChildViewById(rootView, id);
      if (viewCheckoutLocationAccessibility == null) {
        break missingId;
      }

      id = R.id.view_checkout_savings_accessibility;
      LinearLayout viewCheckoutSavingsAccessibility = ViewBindings.findChildViewById(rootView, id);
      if (viewCheckoutSavingsAccessibility == null) {
        break missingId;
      }

      id = R.id.view_checkout_status_accessibility;
      LinearLayout viewCheckoutStatusAccessibility = ViewBindings.findChildViewById(rootView, id);
      if (viewCheckoutStatusAccessibility == null) {
        break missingId;
      }

      id = R.id.view_checkout_time_accessibility;
      LinearLayout viewCheckoutTimeAccessibility = ViewBindings.findChildViewById(rootView, id);
      if (viewCheckoutTimeAccessibility == null) {
        break missingId;
      }

      id = R.id.view_checkout_total_accessibility;
      LinearLayout viewCheckoutTotalAccessibility = ViewBindings.findChildViewById(rootView, id);
      if (viewCheckoutTotalAccessibility == null) {
        break missingId;
      }

      // Reached only when all twenty-one lookups succeeded. The root is cast, not looked up, so a
      // root of any class other than LinearLayout throws ClassCastException here.
      return new FragmentCheckoutSuccessBinding((LinearLayout) rootView, btnOrderSuccessContinue,
          btnOrderSuccessTrack, flowOrderNumber, toolbarSuccess, txtLocationOrderSuccess,
          txtOrderNumberOrderSuccess, txtOrderOrderSuccess, txtSavingsOrderSuccess,
          txtStatusOrderSuccess, txtTimeOrderSuccess, txtTitleLocationOrderSuccess,
          txtTitleSavingsOrderSucess, txtTitleStatusOrderSucess, txtTitleTimeOrderSuccess,
          txtTitleTotalOrderSuccess, txtTotalOrderSuccess, viewCheckoutLocationAccessibility,
          viewCheckoutSavingsAccessibility, viewCheckoutStatusAccessibility,
          viewCheckoutTimeAccessibility, viewCheckoutTotalAccessibility);
    }
    // getResourceName turns the failing id into its full resource name for the message, so the
    // error points at the layout entry rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
