/*
 * Holds the three required children of the tutorial_main_content layout beneath a LinearLayout
 * root. Either inflate overload inflates the layout and ends in bind, and bind can also wrap a
 * view already inflated from it. bind looks each child up by id and throws a NullPointerException
 * naming the first missing one, so a built instance has all fields set.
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

public final class TutorialMainContentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This field is declared as a TextView, so the view with btn_tutorial_next must be a TextView or
   * a subclass of it, or bind throws ClassCastException.
   */
  @NonNull
  public final TextView btnTutorialNext;

  @NonNull
  public final LinearLayout llTutorialStepIndicator;

  @NonNull
  public final TextView txtTutorialMain;

  private TutorialMainContentBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnTutorialNext, @NonNull LinearLayout llTutorialStepIndicator,
      @NonNull TextView txtTutorialMain) {
    this.rootView = rootView;
    this.btnTutorialNext = btnTutorialNext;
    this.llTutorialStepIndicator = llTutorialStepIndicator;
    this.txtTutorialMain = txtTutorialMain;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TutorialMainContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TutorialMainContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached so that its LinearLayout root is returned. parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.tutorial_main_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TutorialMainContentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is set before each lookup so that the exception below names the lookup that failed. For
      // example, it names txt_tutorial_main if only that child is absent.
      id = R.id.btn_tutorial_next;
      TextView btnTutorialNext = ViewBindings.findChildViewById(rootView, id);
      if (btnTutorialNext == null) {
        break missingId;
      }

      id = R.id.ll_tutorial_step_indicator;
      LinearLayout llTutorialStepIndicator = ViewBindings.findChildViewById(rootView, id);
      if (llTutorialStepIndicator == null) {
        break missingId;
      }

      id = R.id.txt_tutorial_main;
      TextView txtTutorialMain = ViewBindings.findChildViewById(rootView, id);
      if (txtTutorialMain == null) {
        break missingId;
      }

      // The root is cast after all three children are found. A root that is not a LinearLayout
      // throws ClassCastException.
      return new TutorialMainContentBinding((LinearLayout) rootView, btnTutorialNext,
          llTutorialStepIndicator, txtTutorialMain);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
