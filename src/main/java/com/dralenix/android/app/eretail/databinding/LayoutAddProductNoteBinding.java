/*
 * Collects typed references to the fifteen required children of the layout_add_product_note
 * layout, rooted at a LinearLayout. Inflation through either inflate overload ends in bind, which
 * can also be called on a view already inflated from this layout. bind resolves the children one
 * by one in a fixed order and aborts at the first absent one with a NullPointerException naming
 * its id, so every field of a returned instance is set. The text field, buttons, counters and
 * price view are exposed as they are; no listeners or state are set up here.
 */
package com.dralenix.android.app.eretail.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dralenix.android.app.eretail.R;
import com.dralenix.android.app.eretail.ui.util.ERetailMoneyView;

public final class LayoutAddProductNoteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Fields are assigned once in the constructor and never change. The binding only holds
   * references and owns none of the views' state.
   */
  @NonNull
  public final Button btnCancelNote;

  @NonNull
  public final Button btnSaveNote;

  @NonNull
  public final LinearLayout containerBtnsNote;

  @NonNull
  public final View divider2Note;

  @NonNull
  public final EditText editNote;

  @NonNull
  public final ImageView imgCloseNote;

  @NonNull
  public final ImageView imgCountCircle;

  @NonNull
  public final ImageView imgNote;

  @NonNull
  public final TextView txtDescriptionNote;

  @NonNull
  public final TextView txtNoteHeader;

  @NonNull
  public final TextView txtNoteLengthCount;

  @NonNull
  public final TextView txtOrderUomNote;

  /**
   * ERetailMoneyView is this app's own view type. The view with txt_price_note must be of that
   * type, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final ERetailMoneyView txtPriceNote;

  @NonNull
  public final TextView txtProductQuantity;

  @NonNull
  public final TextView txtProductQuantityEllipse;

  private LayoutAddProductNoteBinding(@NonNull LinearLayout rootView, @NonNull Button btnCancelNote,
      @NonNull Button btnSaveNote, @NonNull LinearLayout containerBtnsNote,
      @NonNull View divider2Note, @NonNull EditText editNote, @NonNull ImageView imgCloseNote,
      @NonNull ImageView imgCountCircle, @NonNull ImageView imgNote,
      @NonNull TextView txtDescriptionNote, @NonNull TextView txtNoteHeader,
      @NonNull TextView txtNoteLengthCount, @NonNull TextView txtOrderUomNote,
      @NonNull ERetailMoneyView txtPriceNote, @NonNull TextView txtProductQuantity,
      @NonNull TextView txtProductQuantityEllipse) {
    this.rootView = rootView;
    this.btnCancelNote = btnCancelNote;
    this.btnSaveNote = btnSaveNote;
    this.containerBtnsNote = containerBtnsNote;
    this.divider2Note = divider2Note;
    this.editNote = editNote;
    this.imgCloseNote = imgCloseNote;
    this.imgCountCircle = imgCountCircle;
    this.imgNote = imgNote;
    this.txtDescriptionNote = txtDescriptionNote;
    this.txtNoteHeader = txtNoteHeader;
    this.txtNoteLengthCount = txtNoteLengthCount;
    this.txtOrderUomNote = txtOrderUomNote;
    this.txtPriceNote = txtPriceNote;
    this.txtProductQuantity = txtProductQuantity;
    this.txtProductQuantityEllipse = txtProductQuantityEllipse;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAddProductNoteBinding inflate(@NonNull LayoutInflater inflater) {
    // This is the convenience form. It passes no parent, so the root carries no layout parameters
    // from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAddProductNoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns the layout root itself, which bind needs.
    // Attaching is done separately and requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_add_product_note, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAddProductNoteBinding bind(@NonNull View rootView) {
    // id holds the id currently being looked up. After a break it identifies the missing view for
    // the message below.
    int id;
    missingId: {
      id = R.id.btn_cancel_note;
      Button btnCancelNote = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelNote == null) {
        break missingId;
      }

      id = R.id.btn_save_note;
      Button btnSaveNote = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveNote == null) {
        break missingId;
      }

      id = R.id.container_btns_note;
      LinearLayout containerBtnsNote = ViewBindings.findChildViewById(rootView, id);
      if (containerBtnsNote == null) {
        break missingId;
      }

      id = R.id.divider2_note;
      // divider2_note is looked up as a plain View, so a view of any type with this id is
      // accepted.
      View divider2Note = ViewBindings.findChildViewById(rootView, id);
      if (divider2Note == null) {
        break missingId;
      }

      id = R.id.edit_note;
      // A view with this id that is not an EditText throws ClassCastException here instead of the
      // missing-view exception. The same holds for every typed lookup in this method.
      EditText editNote = ViewBindings.findChildViewById(rootView, id);
      if (editNote == null) {
        break missingId;
      }

      id = R.id.img_close_note;
      ImageView imgCloseNote = ViewBindings.findChildViewById(rootView, id);
      if (imgCloseNote == null) {
        break missingId;
      }

      id = R.id.img_count_circle;
      ImageView imgCountCircle = ViewBindings.findChildViewById(rootView, id);
      if (imgCountCircle == null) {
        break missingId;
      }

      id = R.id.img_note;
      ImageView imgNote = ViewBindings.findChildViewById(rootView, id);
      if (imgNote == null) {
        break missingId;
      }

      id = R.id.txt_description_note;
      TextView txtDescriptionNote = ViewBindings.findChildViewById(rootView, id);
      if (txtDescriptionNote == null) {
        break missingId;
      }

      id = R.id.txt_note_header;
      TextView txtNoteHeader = ViewBindings.findChildViewById(rootView, id);
      if (txtNoteHeader == null) {
        break missingId;
      }

      id = R.id.txt_note_length_count;
      TextView txtNoteLengthCount = ViewBindings.findChildViewById(rootView, id);
      if (txtNoteLengthCount == null) {
        break missingId;
      }

      id = R.id.txt_order_uom_note;
      TextView txtOrderUomNote = ViewBindings.findChildViewById(rootView, id);
      if (txtOrderUomNote == null) {
        break missingId;
      }

      id = R.id.txt_price_note;
      ERetailMoneyView txtPriceNote = ViewBindings.findChildViewById(rootView, id);
      if (txtPriceNote == null) {
        break missingId;
      }

      id = R.id.txt_product_quantity;
      TextView txtProductQuantity = ViewBindings.findChildViewById(rootView, id);
      if (txtProductQuantity == null) {
        break missingId;
      }

      id = R.id.txt_product_quantity_ellipse;
      TextView txtProductQuantityEllipse = ViewBindings.findChildViewById(rootView, id);
      if (txtProductQuantityEllipse == null) {
        break missingId;
      }

      // The root is cast last, only after every child was found. A root of another type throws
      // ClassCastException.
      return new LayoutAddProductNoteBinding((LinearLayout) rootView, btnCancelNote, btnSaveNote,
          containerBtnsNote, divider2Note, editNote, imgCloseNote, imgCountCircle, imgNote,
          txtDescriptionNote, txtNoteHeader, txtNoteLengthCount, txtOrderUomNote, txtPriceNote,
          txtProductQuantity, txtProductQuantityEllipse);
    }
    // Example: with only txt_note_length_count missing, the first ten lookups succeed and id holds
    // R.id.txt_note_length_count. The message ends with :id/txt_note_length_count, and the
    // remaining four lookups never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
