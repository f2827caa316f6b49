/*
 * Gives typed access to the dialog layout: a LinearLayout root with an ImageView, a FrameLayout
 * and four TextViews for title, message and the positive and negative actions. inflate builds the
 * tree and hands its root to bind, which looks up the six children one by one in a fixed order.
 * All six must exist for a binding to be built; the first one missing stops the lookups and raises
 * a NullPointerException naming its id.
 */
package com.dralenix.android.app.eretail.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dralenix.android.app.eretail.R;

public final class DialogEretailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView icDialog;

  @NonNull
  public final FrameLayout imgDialog;

  @NonNull
  public final TextView txtMessageDialog;

  @NonNull
  public final TextView txtNegDialog;

  @NonNull
  public final TextView txtPosDialog;

  @NonNull
  public final TextView txtTitleDialog;

  private DialogEretailBinding(@NonNull LinearLayout rootView, @NonNull ImageView icDialog,
      @NonNull FrameLayout imgDialog, @NonNull TextView txtMessageDialog,
      @NonNull TextView txtNegDialog, @NonNull TextView txtPosDialog,
      @NonNull TextView txtTitleDialog) {
    this.rootView = rootView;
    this.icDialog = icDialog;
    this.imgDialog = imgDialog;
    this.txtMessageDialog = txtMessageDialog;
    this.txtNegDialog = txtNegDialog;
    this.txtPosDialog = txtPosDialog;
    this.txtTitleDialog = txtTitleDialog;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEretailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEretailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout params taken from parent.
    // When attachToParent is true, parent must be non-null, since addView is called on it.
    View root = inflater.inflate(R.layout.dialog_eretail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEretailBinding bind(@NonNull View rootView) {
    // id is reassigned before each lookup, so after a break it holds the id that failed. For
    // example, if txt_neg_dialog is absent, the exception names it and the pos and title lookups
    // never run.
    int id;
    missingId: {
      id = R.id.ic_dialog;
      // findChildViewById returns null when no descendant of rootView has the id. A view found
      // with the id but of another class fails the implicit cast with ClassCastException instead.
      ImageView icDialog = ViewBindings.findChildViewById(rootView, id);
      if (icDialog == null) {
        break missingId;
      }

      id = R.id.img_dialog;
      FrameLayout imgDialog = ViewBindings.findChildViewById(rootView, id);
      if (imgDialog == null) {
        break missingId;
      }

      id = R.id.txt_message_dialog;
      TextView txtMessageDialog = ViewBindings.findChildViewById(rootView, id);
      if (txtMessageDialog == null) {
        break missingId;
      }

      id = R.id.txt_neg_dialog;
      TextView txtNegDialog = ViewBindings.findChildViewById(rootView, id);
      if (txtNegDialog == null) {
        break missingId;
      }

      id = R.id.txt_pos_dialog;
      TextView txtPosDialog = ViewBindings.findChildViewById(rootView, id);
      if (txtPosDialog == null) {
        break missingId;
      }

      id = R.id.txt_title_dialog;
      TextView txtTitleDialog = ViewBindings.findChildViewById(rootView, id);
      if (txtTitleDialog == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so bind only accepts a root that is a
      // LinearLayout.
      return new DialogEretailBinding((LinearLayout) rootView, icDialog, imgDialog,
          txtMessageDialog, txtNegDialog, txtPosDialog, txtTitleDialog);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
