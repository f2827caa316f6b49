/*
 * Wraps a layout whose root is a WayfinderView and exposes that root both through getRoot and as
 * storefrontWrapper; inflate inflates the layout, optionally attaches it, then binds.
 */
package com.dralenix.android.app.eretail.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WayfinderView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dralenix.android.app.eretail.R;

/**
 * Binding for fragment_fenrolor_digital_circular; the one exposed view is the layout root itself.
 */
public final class FragmentFenrolorDigitalCircularBinding implements ViewBinding {
  @NonNull
  private final WayfinderView rootView;

  /**
   * Same object as rootView, because bind casts the root itself instead of searching its children.
   */
  @NonNull
  public final WayfinderView storefrontWrapper;

  private FragmentFenrolorDigitalCircularBinding(@NonNull WayfinderView rootView,
      @NonNull WayfinderView storefrontWrapper) {
    this.rootView = rootView;
    this.storefrontWrapper = storefrontWrapper;
  }

  @Override
  @NonNull
  public WayfinderView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFenrolorDigitalCircularBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFenrolorDigitalCircularBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_fenrolor_digital_circular, parent, false);
    // parent must be non-null when attachToParent is true, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFenrolorDigitalCircularBinding bind(@NonNull View rootView) {
    // Explicit check that throws a NullPointerException with the message rootView before any cast
    // is attempted.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of another class throws ClassCastException here; no child lookup can fail.
    WayfinderView storefrontWrapper = (WayfinderView) rootView;

    return new FragmentFenrolorDigitalCircularBinding((WayfinderView) rootView, storefrontWrapper);
  }
}
