/*
 * Gives typed access to the fragment_sso layout: a LinearLayout root holding a loading view, a
 * WebView, a Toolbar and a nested toolbar title binding. inflate builds the view tree and always
 * passes it to bind, which resolves each child by ID and constructs the holder only when all of
 * them are found. The fields are final and belong to that one inflated tree.
 */
package com.dralenix.android.app.eretail.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dralenix.android.app.eretail.R;
import com.dralenix.android.app.eretail.ui.util.LoadingAndMessageView;

public final class FragmentSsoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LoadingAndMessageView loadingTest;

  @NonNull
  public final WebView ssoWeb;

  /**
   * A nested binding built from the included view with ID toolbar_layout, so that view's own
   * children are reached through this object.
   */
  @NonNull
  public final ToolbarTitleBinding toolbarLayout;

  @NonNull
  public final Toolbar toolbarSso;

  private FragmentSsoBinding(@NonNull LinearLayout rootView,
      @NonNull LoadingAndMessageView loadingTest, @NonNull WebView ssoWeb,
      @NonNull ToolbarTitleBinding toolbarLayout, @NonNull Toolbar toolbarSso) {
    this.rootView = rootView;
    this.loadingTest = loadingTest;
    this.ssoWeb = ssoWeb;
    this.toolbarLayout = toolbarLayout;
    this.toolbarSso = toolbarSso;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSsoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSsoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the layout's own root comes back rather than the parent; when
    // attachToParent is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.fragment_sso, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSsoBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it naming the first missing view in this
    // order.
    missingId: {
      id = R.id.loading_test;
      LoadingAndMessageView loadingTest = ViewBindings.findChildViewById(rootView, id);
      if (loadingTest == null) {
        break missingId;
      }

      id = R.id.sso_web;
      WebView ssoWeb = ViewBindings.findChildViewById(rootView, id);
      if (ssoWeb == null) {
        break missingId;
      }

      id = R.id.toolbar_layout;
      View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }
      // Any exception from ToolbarTitleBinding.bind propagates out of this method before
      // toolbar_sso is checked.
      ToolbarTitleBinding binding_toolbarLayout = ToolbarTitleBinding.bind(toolbarLayout);

      id = R.id.toolbar_sso;
      Toolbar toolbarSso = ViewBindings.findChildViewById(rootView, id);
      if (toolbarSso == null) {
        break missingId;
      }

      return new FragmentSsoBinding((LinearLayout) rootView, loadingTest, ssoWeb,
          binding_toolbarLayout, toolbarSso);
    }
    // For example, if sso_web is absent, id still holds R.id.sso_web and the message ends with its
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
