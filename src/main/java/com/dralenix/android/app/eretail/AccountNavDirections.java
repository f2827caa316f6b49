/*
 * Builds the NavDirections values that tell the Navigation component which action to run and with
 * which arguments. Most factories return an ActionOnlyNavDirections that holds only an R.id action
 * id. The two nested classes keep their arguments in a private HashMap keyed by argument name,
 * reject null on the way in, and turn the map into a Bundle in getArguments. Their equals,
 * hashCode and toString read that same map through the getters, plus the fixed action id. So two
 * directions of one class with equal arguments compare equal and hash alike.
 */
package com.dralenix.android.app.eretail;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.dralenix.android.app.eretail.model.response.navigation.NavigationItem;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Static factories for the global navigation actions of the main and account graphs. Each call
 * returns a new object. Only actionToBrowseAccount and actionToFenrolorDigitalCircular carry
 * arguments; the rest wrap a bare action id and send no Bundle values. CartConflictsNavDirections
 * names the same set.
 */
public class AccountNavDirections {
  /**
   * Package-private so the class is used only through its static methods and the subclass that
   * gives it its second name.
   */
  AccountNavDirections() {
  }

  @NonNull
  public static NavDirections actionToOrderHistory() {
    // ActionOnlyNavDirections bases equals and hashCode on the action id, so two results of the
    // same factory compare equal. NavController.navigate throws IllegalArgumentException if this
    // id cannot be resolved from the current destination's graph.
    return new ActionOnlyNavDirections(R.id.action_to_order_history);
  }

  @NonNull
  public static NavDirections actionToOrderDetails() {
    return new ActionOnlyNavDirections(R.id.action_to_order_details);
  }

  @NonNull
  public static NavDirections actionToPastPurchases() {
    return new ActionOnlyNavDirections(R.id.action_to_past_purchases);
  }

  @NonNull
  public static NavDirections actionToViewAllProducts() {
    return new ActionOnlyNavDirections(R.id.action_to_view_all_products);
  }

  @NonNull
  public static NavDirections actionToProductDetails() {
    return new ActionOnlyNavDirections(R.id.action_to_product_details);
  }

  @NonNull
  public static NavDirections actionToCustomPage() {
    return new ActionOnlyNavDirections(R.id.action_to_custom_page);
  }

  @NonNull
  public static NavDirections actionToCouponDetails() {
    return new ActionOnlyNavDirections(R.id.action_to_coupon_details);
  }

  @NonNull
  public static NavDirections actionToProgramDetails() {
    return new ActionOnlyNavDirections(R.id.action_to_program_details);
  }

  @NonNull
  public static NavDirections actionToDigitalCircular() {
    // Carries no arguments. The action that carries url, publicationId, storeName and postalCode
    // is actionToFenrolorDigitalCircular, which uses a different id.
    return new ActionOnlyNavDirections(R.id.action_to_digital_circular);
  }

  @NonNull
  public static NavDirections actionToSearch() {
    return new ActionOnlyNavDirections(R.id.action_to_search);
  }

  @NonNull
  public static NavDirections actionToRecipeDetails() {
    return new ActionOnlyNavDirections(R.id.action_to_recipe_details);
  }

  @NonNull
  public static NavDirections actionToRecipeSearch() {
    return new ActionOnlyNavDirections(R.id.action_to_recipe_search);
  }

  @NonNull
  public static NavDirections actionToCategoryProducts() {
    return new ActionOnlyNavDirections(R.id.action_to_category_products);
  }

  @NonNull
  public static NavDirections actionToCoupons() {
    return new ActionOnlyNavDirections(R.id.action_to_coupons);
  }

  @NonNull
  public static NavDirections actionToPrograms() {
    return new ActionOnlyNavDirections(R.id.action_to_programs);
  }

  @NonNull
  public static NavDirections actionToPaymentInfo() {
    return new ActionOnlyNavDirections(R.id.action_to_payment_info);
  }

  @NonNull
  public static NavDirections actionToLists() {
    return new ActionOnlyNavDirections(R.id.action_to_lists);
  }

  @NonNull
  public static NavDirections actionToCreateList() {
    return new ActionOnlyNavDirections(R.id.action_to_create_list);
  }

  @NonNull
  public static NavDirections actionToSaveToList() {
    return new ActionOnlyNavDirections(R.id.action_to_save_to_list);
  }

  @NonNull
  public static NavDirections actionToViewList() {
    return new ActionOnlyNavDirections(R.id.action_to_view_list);
  }

  @NonNull
  public static NavDirections actionToCredits() {
    return new ActionOnlyNavDirections(R.id.action_to_credits);
  }

  @NonNull
  public static NavDirections actionToAccountPreferences() {
    return new ActionOnlyNavDirections(R.id.action_to_account_preferences);
  }

  @NonNull
  public static NavDirections actionToLoginNav() {
    return new ActionOnlyNavDirections(R.id.action_to_login_nav);
  }

  /**
   * accountItems must not be null; the constructor throws IllegalArgumentException otherwise.
   */
  @NonNull
  public static ActionToBrowseAccount actionToBrowseAccount(@NonNull NavigationItem accountItems) {
    // Returns the concrete type rather than NavDirections, so a caller can chain setAccountItems
    // or read getAccountItems before handing it to navigate.
    return new ActionToBrowseAccount(accountItems);
  }

  @NonNull
  public static NavDirections actionAccountToWeb() {
    return new ActionOnlyNavDirections(R.id.action_account_to_web);
  }

  @NonNull
  public static NavDirections actionToHome() {
    return new ActionOnlyNavDirections(R.id.action_to_home);
  }

  @NonNull
  public static NavDirections actionToAccountThirdPartyLicenses() {
    return new ActionOnlyNavDirections(R.id.action_to_account_third_party_licenses);
  }

  @NonNull
  public static NavDirections actionToFenrolorFlyerListing() {
    // Carries no arguments either, so nothing reaches this destination through its Bundle.
    return new ActionOnlyNavDirections(R.id.action_to_fenrolor_flyer_listing);
  }

  /**
   * All four strings are required. The first null one, checked in parameter order, raises
   * IllegalArgumentException.
   */
  @NonNull
  public static ActionToFenrolorDigitalCircular actionToFenrolorDigitalCircular(@NonNull String url,
      @NonNull String publicationId, @NonNull String storeName, @NonNull String postalCode) {
    // Returns the concrete type, so a caller can replace single values through the four setters
    // before navigating.
    return new ActionToFenrolorDigitalCircular(url, publicationId, storeName, postalCode);
  }

  @NonNull
  public static NavDirections actionToSavingsCenter() {
    return new ActionOnlyNavDirections(R.id.action_to_savings_center);
  }

  @NonNull
  public static NavDirections actionToFeaturedGroup() {
    return new ActionOnlyNavDirections(R.id.action_to_featured_group);
  }

  /**
   * Carries one argument under the key "accountItems"; the receiving destination must read the
   * same key.
   */
  public static class ActionToBrowseAccount implements NavDirections {
    /**
     * Only the constructor and setAccountItems write to this map, and both reject null, so the
     * stored value is never null.
     */
    private final HashMap arguments = new HashMap();

    private ActionToBrowseAccount(@NonNull NavigationItem accountItems) {
      if (accountItems == null) {
        throw new IllegalArgumentException("Argument \"accountItems\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("accountItems", accountItems);
    }

    /**
     * Overwrites the stored value and returns this, so calls can chain. The object is mutable:
     * changing the item after the object was put in a hash-based collection changes its hashCode
     * there.
     */
    @NonNull
    public ActionToBrowseAccount setAccountItems(@NonNull NavigationItem accountItems) {
      if (accountItems == null) {
        throw new IllegalArgumentException("Argument \"accountItems\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("accountItems", accountItems);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      // A new Bundle is built on every call. Later setter calls show up in the next call's result,
      // and changing a returned Bundle leaves this object untouched.
      Bundle __result = new Bundle();
      // Always true for objects made by the constructor, which stores the key before returning.
      // The check only keeps an unset key out of the Bundle.
      if (arguments.containsKey("accountItems")) {
        NavigationItem accountItems = (NavigationItem) arguments.get("accountItems");
        // The branch is chosen from NavigationItem's declared type, not from the instance, so
        // every call takes the same path. Parcelable is tried before Serializable.
        if (Parcelable.class.isAssignableFrom(NavigationItem.class) || accountItems == null) {
          // The Bundle keeps the reference. The item is flattened through Parcelable only when the
          // Bundle itself is written to a Parcel.
          __result.putParcelable("accountItems", (Parcelable) Parcelable.class.cast(accountItems));
        } else if (Serializable.class.isAssignableFrom(NavigationItem.class)) {
          // Likewise kept by reference until the Bundle is written to a Parcel, and then written
          // with Java serialization.
          __result.putSerializable("accountItems", (Serializable) Serializable.class.cast(accountItems));
        } else {
          // Reached only if NavigationItem implements neither interface, and then every call
          // fails.
          throw new UnsupportedOperationException(NavigationItem.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __result;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public NavigationItem getAccountItems() {
      // Returns the stored reference itself, not a copy. Changes made to the returned item
      // therefore show up in this object's getArguments, equals and hashCode.
      return (NavigationItem) arguments.get("accountItems");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      // Uses getClass() rather than instanceof, so a subclass instance is never equal to this one.
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      @SuppressWarnings("unchecked")
      ActionToBrowseAccount that = (ActionToBrowseAccount) object;
      // Key presence is compared before the value, so an absent key and a key mapped to null are
      // told apart. Objects built by the constructor always have the key, so this check passes for
      // them.
      if (arguments.containsKey("accountItems") != that.arguments.containsKey("accountItems")) {
        return false;
      }
      // Delegates to NavigationItem.equals. Equality is by value only if that class overrides
      // equals; otherwise two directions built from distinct but alike items are unequal.
      if (getAccountItems() != null ? !getAccountItems().equals(that.getAccountItems()) : that.getAccountItems() != null) {
        return false;
      }
      // getClass already matched above, so both ids come from the same override and this
      // comparison always passes.
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Uses the same fields as equals, folded with 31. For a value hash h and action id a the
      // result is 961 + 31*h + a, wrapping on int overflow.
      result = 31 * result + (getAccountItems() != null ? getAccountItems().hashCode() : 0);
      result = 31 * result + getActionId();
      // Each term reads the same getter that equals compares, so equal objects always produce
      // equal results.
      return result;
    }

    @Override
    @NonNull
    public String toString() {
      // Includes the argument value, so whatever NavigationItem.toString prints appears here.
      return "ActionToBrowseAccount(actionId=" + getActionId() + "){"
          + "accountItems=" + getAccountItems()
          + "}";
    }

    @Override
    @IdRes
    public int getActionId() {
      // Fixed for this class; equals and hashCode both include it.
      return R.id.action_to_browse_account;
    }
  }

  /**
   * Carries four required string arguments under the keys "url", "publicationId", "storeName" and
   * "postalCode"; the destination must read the same keys.
   */
  public static class ActionToFenrolorDigitalCircular implements NavDirections {
    /**
     * Raw HashMap keyed by argument name. Every value is put as a String, which is why
     * getArguments and the getters can cast without checking the type.
     */
    private final HashMap arguments = new HashMap();

    private ActionToFenrolorDigitalCircular(@NonNull String url, @NonNull String publicationId,
        @NonNull String storeName, @NonNull String postalCode) {
      // Each value is stored right after its own check. If a later one is null the constructor
      // throws, and the partly filled object is never returned.
      if (url == null) {
        throw new IllegalArgumentException("Argument \"url\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("url", url);
      if (publicationId == null) {
        throw new IllegalArgumentException("Argument \"publicationId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("publicationId", publicationId);
      if (storeName == null) {
        throw new IllegalArgumentException("Argument \"storeName\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("storeName", storeName);
      if (postalCode == null) {
        throw new IllegalArgumentException("Argument \"postalCode\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("postalCode", postalCode);
    }

    /**
     * Overwrites one value and returns this, so calls chain. Setting the value it already holds
     * leaves equals and hashCode unchanged; any other value changes both.
     */
    @NonNull
    public ActionToFenrolorDigitalCircular setUrl(@NonNull String url) {
      if (url == null) {
        throw new IllegalArgumentException("Argument \"url\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("url", url);
      return this;
    }

    /**
     * Replacing publicationId alone leaves url, storeName and postalCode as they were.
     */
    @NonNull
    public ActionToFenrolorDigitalCircular setPublicationId(@NonNull String publicationId) {
      if (publicationId == null) {
        throw new IllegalArgumentException("Argument \"publicationId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("publicationId", publicationId);
      return this;
    }

    @NonNull
    public ActionToFenrolorDigitalCircular setStoreName(@NonNull String storeName) {
      if (storeName == null) {
        throw new IllegalArgumentException("Argument \"storeName\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("storeName", storeName);
      return this;
    }

    /**
     * May be called any number of times; HashMap.put replaces the earlier value, so the last call
     * wins.
     */
    @NonNull
    public ActionToFenrolorDigitalCircular setPostalCode(@NonNull String postalCode) {
      if (postalCode == null) {
        throw new IllegalArgumentException("Argument \"postalCode\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("postalCode", postalCode);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      // A fresh Bundle on each call, so a setter used after an earlier getArguments is reflected
      // in the next result.
      Bundle __result = new Bundle();
      // All four keys are always present because the constructor stores them, so the Bundle always
      // holds four strings.
      if (arguments.containsKey("url")) {
        String url = (String) arguments.get("url");
        __result.putString("url", url);
      }
      if (arguments.containsKey("publicationId")) {
        String publicationId = (String) arguments.get("publicationId");
        __result.putString("publicationId", publicationId);
      }
      if (arguments.containsKey("storeName")) {
        String storeName = (String) arguments.get("storeName");
        __result.putString("storeName", storeName);
      }
      if (arguments.containsKey("postalCode")) {
        String postalCode = (String) arguments.get("postalCode");
        __result.putString("postalCode", postalCode);
      }
      return __result;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getUrl() {
      // Never null, because the constructor sets it and the setter refuses null. The same holds
      // for the other three getters.
      return (String) arguments.get("url");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getPublicationId() {
      return (String) arguments.get("publicationId");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getStoreName() {
      return (String) arguments.get("storeName");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getPostalCode() {
      return (String) arguments.get("postalCode");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      @SuppressWarnings("unchecked")
      ActionToFenrolorDigitalCircular that = (ActionToFenrolorDigitalCircular) object;
      // Each argument is compared first by key presence, then by value, in declaration order. The
      // action id is compared last.
      if (arguments.containsKey("url") != that.arguments.containsKey("url")) {
        return false;
      }
      // String.equals compares content, so two directions built from equal text are equal even
      // when the String objects differ.
      if (getUrl() != null ? !getUrl().equals(that.getUrl()) : that.getUrl() != null) {
        return false;
      }
      if (arguments.containsKey("publicationId") != that.arguments.containsKey("publicationId")) {
        return false;
      }
      if (getPublicationId() != null ? !getPublicationId().equals(that.getPublicationId()) : that.getPublicationId() != null) {
        return false;
      }
      if (arguments.containsKey("storeName") != that.arguments.containsKey("storeName")) {
        return false;
      }
      if (getStoreName() != null ? !getStoreName().equals(that.getStoreName()) : that.getStoreName() != null) {
        return false;
      }
      if (arguments.containsKey("postalCode") != that.arguments.containsKey("postalCode")) {
        return false;
      }
      if (getPostalCode() != null ? !getPostalCode().equals(that.getPostalCode()) : that.getPostalCode() != null) {
        return false;
      }
      // Compared last, after all four arguments. It cannot differ between two instances of this
      // class.
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // With string hashes u, p, s, c and action id a, the result is 31^5 + 31^4*u + 31^3*p +
      // 31^2*s + 31*c + a, wrapping on int overflow.
      result = 31 * result + (getUrl() != null ? getUrl().hashCode() : 0);
      result = 31 * result + (getPublicationId() != null ? getPublicationId().hashCode() : 0);
      result = 31 * result + (getStoreName() != null ? getStoreName().hashCode() : 0);
      result = 31 * result + (getPostalCode() != null ? getPostalCode().hashCode() : 0);
      result = 31 * result + getActionId();
      // The starting value of 1 ends up multiplied by 31^5, which is 28629151. Each argument hash
      // is then weighted by a falling power of 31, so swapping two different strings between
      // fields changes the result.
      return result;
    }

    @Override
    @NonNull
    public String toString() {
      // Prints all four values, including storeName and postalCode.
      return "ActionToFenrolorDigitalCircular(actionId=" + getActionId() + "){"
          + "url=" + getUrl()
          + ", publicationId=" + getPublicationId()
          + ", storeName=" + getStoreName()
          + ", postalCode=" + getPostalCode()
          + "}";
    }

    @Override
    @IdRes
    public int getActionId() {
      // Fixed for this class. navigate uses it to find the action, and it is the last term in both
      // equals and hashCode.
      return R.id.action_to_fenrolor_digital_circular;
    }
  }
}
