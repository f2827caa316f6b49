/*
 * Holds the one required argument for the account browse screen, a NavigationItem stored under the
 * key "accountItems", and moves it between a Bundle, a SavedStateHandle and a typed getter.
 * fromBundle and fromSavedStateHandle read that key. They throw IllegalArgumentException when the
 * key is missing or its value is null. toBundle and toSavedStateHandle write the item back under
 * the same key, so a round trip keeps it. Builder creates a new value or copies an existing one,
 * and build() snapshots its map into a new instance. equals and hashCode look only at that single
 * item.
 */
package com.dralenix.android.app.eretail.presentation.account.account_browse;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import com.dralenix.android.app.eretail.model.response.navigation.NavigationItem;

import java.io.Serializable;
import java.util.HashMap;

public class AccountBrowseFragmentArgs implements NavArgs {
  /**
   * Raw map from argument name to value. Only "accountItems" is ever put into it, and every path
   * that fills it has already rejected null.
   */
  private final HashMap arguments = new HashMap();

  /**
   * Used only by the two factory methods, which either put the item into the map or throw before
   * returning.
   */
  private AccountBrowseFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  private AccountBrowseFragmentArgs(HashMap argumentsMap) {
    // putAll copies the entries, so later Builder calls leave an instance that is already built
    // unchanged.
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static AccountBrowseFragmentArgs fromBundle(@NonNull Bundle bundle) {
    AccountBrowseFragmentArgs __result = new AccountBrowseFragmentArgs();
    // Setting the class loader lets the Bundle find the app's NavigationItem class when get()
    // unparcels the value.
    bundle.setClassLoader(AccountBrowseFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("accountItems")) {
      // Confirms at runtime that NavigationItem can be stored in a Bundle. Otherwise the else
      // branch throws UnsupportedOperationException.
      if (Parcelable.class.isAssignableFrom(NavigationItem.class) || Serializable.class.isAssignableFrom(NavigationItem.class)) {
        NavigationItem accountItems = (NavigationItem) bundle.get("accountItems");
        // A key that is present but holds null is rejected just like a missing key.
        if (accountItems == null) {
          throw new IllegalArgumentException("Argument \"accountItems\" is marked as non-null but was passed a null value.");
        }
        __result.arguments.put("accountItems", accountItems);
      } else {
        throw new UnsupportedOperationException(NavigationItem.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    } else {
      // No default value exists, so an absent key is an error rather than an empty result.
      throw new IllegalArgumentException("Required argument \"accountItems\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public static AccountBrowseFragmentArgs fromSavedStateHandle(
      @NonNull SavedStateHandle savedStateHandle) {
    AccountBrowseFragmentArgs __result = new AccountBrowseFragmentArgs();
    if (savedStateHandle.contains("accountItems")) {
      // Unlike fromBundle, this path sets no class loader and makes no type check. The stored
      // object is cast directly.
      NavigationItem accountItems = (NavigationItem) savedStateHandle.get("accountItems");
      if (accountItems == null) {
        throw new IllegalArgumentException("Argument \"accountItems\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("accountItems", accountItems);
    } else {
      throw new IllegalArgumentException("Required argument \"accountItems\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @NonNull
  public NavigationItem getAccountItems() {
    // Returns the stored item without checking it. It is non-null because every path that fills
    // the map rejects null.
    return (NavigationItem) arguments.get("accountItems");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    // When the key is absent, the result is an empty Bundle.
    if (arguments.containsKey("accountItems")) {
      NavigationItem accountItems = (NavigationItem) arguments.get("accountItems");
      // Parcelable is tested first, so if NavigationItem implements both interfaces it is stored
      // with putParcelable.
      if (Parcelable.class.isAssignableFrom(NavigationItem.class) || accountItems == null) {
        __result.putParcelable("accountItems", (Parcelable) Parcelable.class.cast(accountItems));
      } else if (Serializable.class.isAssignableFrom(NavigationItem.class)) {
        __result.putSerializable("accountItems", (Serializable) Serializable.class.cast(accountItems));
      } else {
        throw new UnsupportedOperationException(NavigationItem.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public SavedStateHandle toSavedStateHandle() {
    // Mirrors toBundle, with the same key and the same Parcelable-first order, so
    // fromSavedStateHandle can read the result back.
    SavedStateHandle __result = new SavedStateHandle();
    if (arguments.containsKey("accountItems")) {
      NavigationItem accountItems = (NavigationItem) arguments.get("accountItems");
      if (Parcelable.class.isAssignableFrom(NavigationItem.class) || accountItems == null) {
        __result.set("accountItems", (Parcelable) Parcelable.class.cast(accountItems));
      } else if (Serializable.class.isAssignableFrom(NavigationItem.class)) {
        __result.set("accountItems", (Serializable) Serializable.class.cast(accountItems));
      } else {
        throw new UnsupportedOperationException(NavigationItem.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    }
    return __result;
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    AccountBrowseFragmentArgs that = (AccountBrowseFragmentArgs) object;
    // Instances whose maps differ in whether they hold the key are unequal before any item is
    // compared.
    if (arguments.containsKey("accountItems") != that.arguments.containsKey("accountItems")) {
      return false;
    }
    // Compares the items with NavigationItem.equals and treats two nulls as equal.
    if (getAccountItems() != null ? !getAccountItems().equals(that.getAccountItems()) : that.getAccountItems() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // For example, an item hash of 5 gives 31 * 1 + 5 = 36. With no item the result is 31.
    result = 31 * result + (getAccountItems() != null ? getAccountItems().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "AccountBrowseFragmentArgs{" +
        "accountItems=" + getAccountItems() +
        "}";
  }

  /**
   * Mutable companion that keeps its own map, so changes made here never touch the instance it was
   * copied from.
   */
  public static final class Builder {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public Builder(@NonNull AccountBrowseFragmentArgs original) {
      // Copies the map entries. The NavigationItem object itself is shared, not cloned.
      this.arguments.putAll(original.arguments);
    }

    @SuppressWarnings("unchecked")
    public Builder(@NonNull NavigationItem accountItems) {
      // The @NonNull annotation is not enforced at runtime, so null is rejected explicitly.
      if (accountItems == null) {
        throw new IllegalArgumentException("Argument \"accountItems\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("accountItems", accountItems);
    }

    @NonNull
    public AccountBrowseFragmentArgs build() {
      // Can be called repeatedly. Each call snapshots the current map into a separate instance.
      AccountBrowseFragmentArgs result = new AccountBrowseFragmentArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setAccountItems(@NonNull NavigationItem accountItems) {
      if (accountItems == null) {
        throw new IllegalArgumentException("Argument \"accountItems\" is marked as non-null but was passed a null value.");
      }
      // Replaces any earlier item and returns this builder so calls can be chained.
      this.arguments.put("accountItems", accountItems);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public NavigationItem getAccountItems() {
      // Never null, since both constructors and setAccountItems either store a non-null item or
      // throw.
      return (NavigationItem) arguments.get("accountItems");
    }
  }
}
