/*
 * Gives typed access to every view of the tutorial_view layout. These are four FrameLayout
 * containers, four images of which the second is a LottieAnimationView, four TutorialMainContent
 * views, three skip buttons, three included tab-icon groups and a separate fourth tab icon. Either
 * inflate overload ends in bind, which resolves the children by id in a fixed order and throws a
 * NullPointerException naming the first missing one. The three tab groups are not stored as views;
 * each included root is wrapped by calling TutorialTabIconBinding.bind, so failures inside them
 * surface during this bind. A returned instance has all nineteen fields set.
 */
package com.dralenix.android.app.eretail.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.dralenix.android.app.eretail.R;
import com.dralenix.android.app.eretail.ui.tutorial.TutorialMainContent;

public final class TutorialViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView btnTutorialSkip1;

  @NonNull
  public final TextView btnTutorialSkip2;

  @NonNull
  public final TextView btnTutorialSkip3;

  @NonNull
  public final ImageView ivTutorial1;

  /**
   * This is a Lottie animation view rather than a plain ImageView, unlike the other three
   * ivTutorial fields. A view with this id of another type throws ClassCastException in bind.
   */
  @NonNull
  public final LottieAnimationView ivTutorial2;

  @NonNull
  public final ImageView ivTutorial3;

  @NonNull
  public final ImageView ivTutorial4;

  /**
   * These fields are bindings for included layouts, not views. The include's root and children are
   * reached through the nested binding, for example ivTutorialTabGroup1.getRoot() or
   * ivTutorialTabGroup1.tvTutorialIcon.
   */
  @NonNull
  public final TutorialTabIconBinding ivTutorialTabGroup1;

  @NonNull
  public final TutorialTabIconBinding ivTutorialTabGroup2;

  @NonNull
  public final TutorialTabIconBinding ivTutorialTabGroup3;

  /**
   * This is a plain ImageView, not a nested binding, so the fourth tab is not bound through
   * TutorialTabIconBinding.
   */
  @NonNull
  public final ImageView ivTutorialTabIcon4;

  @NonNull
  public final FrameLayout tutorial1;

  @NonNull
  public final FrameLayout tutorial2;

  @NonNull
  public final FrameLayout tutorial3;

  @NonNull
  public final FrameLayout tutorial4;

  /**
   * TutorialMainContent is this app's own view class, and each tutorial_content lookup must find a
   * view of that type.
   */
  @NonNull
  public final TutorialMainContent tutorialContent1;

  @NonNull
  public final TutorialMainContent tutorialContent2;

  @NonNull
  public final TutorialMainContent tutorialContent3;

  @NonNull
  public final TutorialMainContent tutorialContent4;

  private TutorialViewBinding(@NonNull FrameLayout rootView, @NonNull TextView btnTutorialSkip1,
      @NonNull TextView btnTutorialSkip2, @NonNull TextView btnTutorialSkip3,
      @NonNull ImageView ivTutorial1, @NonNull LottieAnimationView ivTutorial2,
      @NonNull ImageView ivTutorial3, @NonNull ImageView ivTutorial4,
      @NonNull TutorialTabIconBinding ivTutorialTabGroup1,
      @NonNull TutorialTabIconBinding ivTutorialTabGroup2,
      @NonNull TutorialTabIconBinding ivTutorialTabGroup3, @NonNull ImageView ivTutorialTabIcon4,
      @NonNull FrameLayout tutorial1, @NonNull FrameLayout tutorial2,
      @NonNull FrameLayout tutorial3, @NonNull FrameLayout tutorial4,
      @NonNull TutorialMainContent tutorialContent1, @NonNull TutorialMainContent tutorialContent2,
      @NonNull TutorialMainContent tutorialContent3,
      @NonNull TutorialMainContent tutorialContent4) {
    this.rootView = rootView;
    this.btnTutorialSkip1 = btnTutorialSkip1;
    this.btnTutorialSkip2 = btnTutorialSkip2;
    this.btnTutorialSkip3 = btnTutorialSkip3;
    this.ivTutorial1 = ivTutorial1;
    this.ivTutorial2 = ivTutorial2;
    this.ivTutorial3 = ivTutorial3;
    this.ivTutorial4 = ivTutorial4;
    this.ivTutorialTabGroup1 = ivTutorialTabGroup1;
    this.ivTutorialTabGroup2 = ivTutorialTabGroup2;
    this.ivTutorialTabGroup3 = ivTutorialTabGroup3;
    this.ivTutorialTabIcon4 = ivTutorialTabIcon4;
    this.tutorial1 = tutorial1;
    this.tutorial2 = tutorial2;
    this.tutorial3 = tutorial3;
    this.tutorial4 = tutorial4;
    this.tutorialContent1 = tutorialContent1;
    this.tutorialContent2 = tutorialContent2;
    this.tutorialContent3 = tutorialContent3;
    this.tutorialContent4 = tutorialContent4;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TutorialViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TutorialViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false so that the FrameLayout root is what reaches bind. parent must be non-null
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.tutorial_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TutorialViewBinding bind(@NonNull View rootView) {
    // id tracks only this layout's ids. Failures inside the nested tab-group binds are reported
    // with the nested layout's ids instead.
    int id;
    missingId: {
      id = R.id.btn_tutorial_skip1;
      TextView btnTutorialSkip1 = ViewBindings.findChildViewById(rootView, id);
      if (btnTutorialSkip1 == null) {
        break missingId;
      }

      id = R.id.btn_tutorial_skip2;
      TextView btnTutorialSkip2 = ViewBindings.findChildViewById(rootView, id);
      if (btnTutorialSkip2 == null) {
        break missingId;
      }

      id = R.id.btn_tutorial_skip3;
      TextView btnTutorialSkip3 = ViewBindings.findChildViewById(rootView, id);
      if (btnTutorialSkip3 == null) {
        break missingId;
      }

      id = R.id.iv_tutorial1;
      ImageView ivTutorial1 = ViewBindings.findChildViewById(rootView, id);
      if (ivTutorial1 == null) {
        break missingId;
      }

      id = R.id.iv_tutorial2;
      LottieAnimationView ivTutorial2 = ViewBindings.findChildViewById(rootView, id);
      if (ivTutorial2 == null) {
        break missingId;
      }

      id = R.id.iv_tutorial3;
      ImageView ivTutorial3 = ViewBindings.findChildViewById(rootView, id);
      if (ivTutorial3 == null) {
        break missingId;
      }

      id = R.id.iv_tutorial4;
      ImageView ivTutorial4 = ViewBindings.findChildViewById(rootView, id);
      if (ivTutorial4 == null) {
        break missingId;
      }

      // The include root is looked up as a plain View and checked here first, so a missing include
      // is reported with this outer id before any nested bind runs.
      id = R.id.iv_tutorial_tab_group1;
      View ivTutorialTabGroup1 = ViewBindings.findChildViewById(rootView, id);
      if (ivTutorialTabGroup1 == null) {
        break missingId;
      }
      // The nested bind casts the include root to LinearLayout and looks up iv_tutorial_icon and
      // tv_tutorial_icon inside it. If either is missing, it throws with that inner id, and none
      // of the outer lookups after this point run.
      TutorialTabIconBinding binding_ivTutorialTabGroup1 = TutorialTabIconBinding.bind(ivTutorialTabGroup1);

      id = R.id.iv_tutorial_tab_group2;
      View ivTutorialTabGroup2 = ViewBindings.findChildViewById(rootView, id);
      if (ivTutorialTabGroup2 == null) {
        break missingId;
      }
      TutorialTabIconBinding binding_ivTutorialTabGroup2 = TutorialTabIconBinding.bind(ivTutorialTabGroup2);

      id = R.id.iv_tutorial_tab_group3;
      View ivTutorialTabGroup3 = ViewBindings.findChildViewById(rootView, id);
      if (ivTutorialTabGroup3 == null) {
        break missingId;
      }
      TutorialTabIconBinding binding_ivTutorialTabGroup3 = TutorialTabIconBinding.bind(ivTutorialTabGroup3);

      id = R.id.iv_tutorial_tab_icon4;
      // This icon is found directly in this layout, not through an include, so only an ImageView
      // with this id is required.
      ImageView ivTutorialTabIcon4 = ViewBindings.findChildViewById(rootView, id);
      if (ivTutorialTabIcon4 == null) {
        break missingId;
      }

      id = R.id.tutorial1;
      FrameLayout tutorial1 = ViewBindings.findChildViewById(rootView, id);
      if (tutorial1 == null) {
        break missingId;
      }

      id = R.id.tutorial2;
      FrameLayout tutorial2 = ViewBindings.findChildViewById(rootView, id);
      if (tutorial2 == null) {
        break missingId;
      }

      id = R.id.tutorial3;
      FrameLayout tutorial3 = ViewBindings.findChildViewById(rootView, id);
      if (tutorial3 == null) {
        break missingId;
      }

      id = R.id.tutorial4;
      FrameLayout tutorial4 = ViewBindings.findChildViewById(rootView, id);
      if (tutorial4 == null) {
        break missingId;
      }

      id = R.id.tutorial_content1;
      TutorialMainContent tutorialContent1 = ViewBindings.findChildViewById(rootView, id);
      if (tutorialContent1 == null) {
        break missingId;
      }

      id = R.id.tutorial_content2;
      TutorialMainContent tutorialContent2 = ViewBindings.findChildViewById(rootView, id);
      if (tutorialContent2 == null) {
        break missingId;
      }

      id = R.id.tutorial_content3;
      TutorialMainContent tutorialContent3 = ViewBindings.findChildViewById(rootView, id);
      if (tutorialContent3 == null) {
        break missingId;
      }

      id = R.id.tutorial_content4;
      TutorialMainContent tutorialContent4 = ViewBindings.findChildViewById(rootView, id);
      if (tutorialContent4 == null) {
        break missingId;
      }

      // The root is cast only after all lookups and nested binds succeed. A root that is not a
      // FrameLayout throws ClassCastException.
      return new TutorialViewBinding((FrameLayout) rootView, btnTutorialSkip1, btnTutorialSkip2,
          btnTutorialSkip3, ivTutorial1, ivTutorial2, ivTutorial3, ivTutorial4,
          binding_ivTutorialTabGroup1, binding_ivTutorialTabGroup2, binding_ivTutorialTabGroup3,
          ivTutorialTabIcon4, tutorial1, tutorial2, tutorial3, tutorial4, tutorialContent1,
          tutorialContent2, tutorialContent3, tutorialContent4);
    }
    // Example: with only tutorial3 missing, id holds R.id.tutorial3 when the block is left. The
    // message ends with :id/tutorial3, and the lookups for tutorial4 and the four content views
    // are skipped.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
