/*
 * Gives typed access to the pickup location layout: a LinearLayout root holding three app views
 * from the ui.util package, a RecyclerView, an androidx Toolbar and an included toolbar title
 * layout. inflate builds the tree and hands the root to bind, which finds the six children by id
 * in a fixed order. bind wraps the included one in a ToolbarTitleBinding and passes everything to
 * the private constructor. The first id not found ends bind with a NullPointerException naming it.
 */
package com.dralenix.android.app.eretail.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dralenix.android.app.eretail.R;
import com.dralenix.android.app.eretail.ui.util.ERetailEmptyListView;
import com.dralenix.android.app.eretail.ui.util.ERetailSearchBox;
import com.dralenix.android.app.eretail.ui.util.LoadingAndMessageView;

public final class FragmentPickupLocationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ERetailEmptyListView emptyListSearch;

  @NonNull
  public final LoadingAndMessageView loadingPickupLocation;

  @NonNull
  public final RecyclerView recyclerSelectionDrawer;

  @NonNull
  public final ERetailSearchBox searchLocation;

  /**
   * Stored as a ToolbarTitleBinding built from the included view, not as the view itself.
   */
  @NonNull
  public final ToolbarTitleBinding toolbarLayout;

  @NonNull
  public final Toolbar toolbarLocationPicker;

  private FragmentPickupLocationBinding(@NonNull LinearLayout rootView,
      @NonNull ERetailEmptyListView emptyListSearch,
      @NonNull LoadingAndMessageView loadingPickupLocation,
      @NonNull RecyclerView recyclerSelectionDrawer, @NonNull ERetailSearchBox searchLocation,
      @NonNull ToolbarTitleBinding toolbarLayout, @NonNull Toolbar toolbarLocationPicker) {
    this.rootView = rootView;
    this.emptyListSearch = emptyListSearch;
    this.loadingPickupLocation = loadingPickupLocation;
    this.recyclerSelectionDrawer = recyclerSelectionDrawer;
    this.searchLocation = searchLocation;
    this.toolbarLayout = toolbarLayout;
    this.toolbarLocationPicker = toolbarLocationPicker;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPickupLocationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPickupLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false gives the root layout params from parent. addView follows
    // only on request, and parent must be non-null then.
    View root = inflater.inflate(R.layout.fragment_pickup_location, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPickupLocationBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first, so breaking out of the labeled block leaves id on the view that
    // was absent. For example, if search_location is missing, the message names it, and
    // toolbar_layout and toolbar_location_picker are never searched.
    missingId: {
      id = R.id.empty_list_search;
      // A found view whose class does not match the declared type throws ClassCastException on
      // assignment rather than reaching the break.
      ERetailEmptyListView emptyListSearch = ViewBindings.findChildViewById(rootView, id);
      if (emptyListSearch == null) {
        break missingId;
      }

      id = R.id.loading_pickup_location;
      LoadingAndMessageView loadingPickupLocation = ViewBindings.findChildViewById(rootView, id);
      if (loadingPickupLocation == null) {
        break missingId;
      }

      id = R.id.recycler_selection_drawer;
      RecyclerView recyclerSelectionDrawer = ViewBindings.findChildViewById(rootView, id);
      if (recyclerSelectionDrawer == null) {
        break missingId;
      }

      id = R.id.search_location;
      ERetailSearchBox searchLocation = ViewBindings.findChildViewById(rootView, id);
      if (searchLocation == null) {
        break missingId;
      }

      id = R.id.toolbar_layout;
      View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }
      // Only the included view's presence is checked in this method; resolving its children is
      // left to ToolbarTitleBinding.bind, called before the last lookup.
      ToolbarTitleBinding binding_toolbarLayout = ToolbarTitleBinding.bind(toolbarLayout);

      id = R.id.toolbar_location_picker;
      Toolbar toolbarLocationPicker = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLocationPicker == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a root of any other class throws here after every
      // lookup passed.
      return new FragmentPickupLocationBinding((LinearLayout) rootView, emptyListSearch,
          loadingPickupLocation, recyclerSelectionDrawer, searchLocation, binding_toolbarLayout,
          toolbarLocationPicker);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
