package com.dralenix.android.app.eretail;

/**
 * The cart-conflicts graph's global actions: the same set as AccountNavDirections, reached under
 * this name through its static methods and nested classes.
 */
public class CartConflictsNavDirections extends AccountNavDirections {
  private CartConflictsNavDirections() {
  }
}
