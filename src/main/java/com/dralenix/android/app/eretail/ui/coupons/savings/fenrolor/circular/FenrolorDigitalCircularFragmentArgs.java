/*
 * Carries four string arguments, url, publicationId, storeName and postalCode, between a Bundle or
 * SavedStateHandle and typed getters. fromBundle and fromSavedStateHandle check the keys in that
 * order, throw IllegalArgumentException at the first one that is missing or null, and otherwise
 * fill one private HashMap. toBundle and toSavedStateHandle write that map back under the same key
 * names, so each to/from pair round-trips. The nested Builder keeps its own map, starts either
 * from four values or from an existing instance, and build copies that map, so later Builder calls
 * never change an instance already built.
 */
package com.dralenix.android.app.eretail.ui.coupons.savings.fenrolor.circular;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class FenrolorDigitalCircularFragmentArgs implements NavArgs {
  /**
   * Raw map from argument name to String value; equals, hashCode, toString, the getters and both
   * writers all read it by the same four key names, so renaming a key means changing every one of
   * those string literals.
   */
  private final HashMap arguments = new HashMap();

  /**
   * Leaves the map empty; it is used only inside fromBundle and fromSavedStateHandle, which either
   * put all four keys or throw before returning.
   */
  private FenrolorDigitalCircularFragmentArgs() {
  }

  /**
   * Copies the entries with putAll instead of keeping the caller's map, so a Builder that keeps
   * being changed after build does not change this instance.
   */
  private FenrolorDigitalCircularFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static FenrolorDigitalCircularFragmentArgs fromBundle(@NonNull Bundle bundle) {
    FenrolorDigitalCircularFragmentArgs __result = new FenrolorDigitalCircularFragmentArgs();
    // Sets the bundle's class loader to this class's loader before any value is read from it.
    bundle.setClassLoader(FenrolorDigitalCircularFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("url")) {
      String url;
      url = bundle.getString("url");
      if (url == null) {
        throw new IllegalArgumentException("Argument \"url\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("url", url);
    } else {
      throw new IllegalArgumentException("Required argument \"url\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("publicationId")) {
      String publicationId;
      publicationId = bundle.getString("publicationId");
      if (publicationId == null) {
        throw new IllegalArgumentException("Argument \"publicationId\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("publicationId", publicationId);
    } else {
      throw new IllegalArgumentException("Required argument \"publicationId\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("storeName")) {
      String storeName;
      storeName = bundle.getString("storeName");
      if (storeName == null) {
        throw new IllegalArgumentException("Argument \"storeName\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("storeName", storeName);
    } else {
      throw new IllegalArgumentException("Required argument \"storeName\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("postalCode")) {
      String postalCode;
      postalCode = bundle.getString("postalCode");
      if (postalCode == null) {
        throw new IllegalArgumentException("Argument \"postalCode\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("postalCode", postalCode);
    } else {
      throw new IllegalArgumentException("Required argument \"postalCode\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static FenrolorDigitalCircularFragmentArgs fromSavedStateHandle(
      @NonNull SavedStateHandle savedStateHandle) {
    FenrolorDigitalCircularFragmentArgs __result = new FenrolorDigitalCircularFragmentArgs();
    if (savedStateHandle.contains("url")) {
      String url;
      url = (String) savedStateHandle.get("url");
      if (url == null) {
        throw new IllegalArgumentException("Argument \"url\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("url", url);
    } else {
      throw new IllegalArgumentException("Required argument \"url\" is missing and does not have an android:defaultValue");
    }
    if (savedStateHandle.contains("publicationId")) {
      String publicationId;
      publicationId = (String) savedStateHandle.get("publicationId");
      if (publicationId == null) {
        throw new IllegalArgumentException("Argument \"publicationId\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("publicationId", publicationId);
    } else {
      throw new IllegalArgumentException("Required argument \"publicationId\" is missing and does not have an android:defaultValue");
    }
    if (savedStateHandle.contains("storeName")) {
      String storeName;
      storeName = (String) savedStateHandle.get("storeName");
      if (storeName == null) {
        throw new IllegalArgumentException("Argument \"storeName\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("storeName", storeName);
    } else {
      throw new IllegalArgumentException("Required argument \"storeName\" is missing and does not have an android:defaultValue");
    }
    if (savedStateHandle.contains("postalCode")) {
      String postalCode;
      postalCode = (String) savedStateHandle.get("postalCode");
      if (postalCode == null) {
        throw new IllegalArgumentException("Argument \"postalCode\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("postalCode", postalCode);
    } else {
      throw new IllegalArgumentException("Required argument \"postalCode\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getUrl() {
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

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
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
  public SavedStateHandle toSavedStateHandle() {
    SavedStateHandle __result = new SavedStateHandle();
    if (arguments.containsKey("url")) {
      String url = (String) arguments.get("url");
      __result.set("url", url);
    }
    if (arguments.containsKey("publicationId")) {
      String publicationId = (String) arguments.get("publicationId");
      __result.set("publicationId", publicationId);
    }
    if (arguments.containsKey("storeName")) {
      String storeName = (String) arguments.get("storeName");
      __result.set("storeName", storeName);
    }
    if (arguments.containsKey("postalCode")) {
      String postalCode = (String) arguments.get("postalCode");
      __result.set("postalCode", postalCode);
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
    FenrolorDigitalCircularFragmentArgs that = (FenrolorDigitalCircularFragmentArgs)object;
    if (arguments.containsKey("url") != that.arguments.containsKey("url")) {
      return false;
    }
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
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    result = 31 * result + (getUrl() != null ? getUrl().hashCode() : 0);
    result = 31 * result + (getPublicationId() != null ? getPublicationId().hashCode() : 0);
    result = 31 * result + (getStoreName() != null ? getStoreName().hashCode() : 0);
    result = 31 * result + (getPostalCode() != null ? getPostalCode().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "FenrolorDigitalCircularFragmentArgs{"
        + "url=" + getUrl()
        + ", publicationId=" + getPublicationId()
        + ", storeName=" + getStoreName()
        + ", postalCode=" + getPostalCode()
        + "}";
  }

  /**
   * Mutable counterpart used to assemble or tweak an argument set before build; its map is
   * separate from any instance's map.
   */
  public static final class Builder {
    private final HashMap arguments = new HashMap();

    /**
     * Starts from a copy of another instance's entries, so setters here never touch that original.
     */
    public Builder(FenrolorDigitalCircularFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    /**
     * Checks each value before storing it and throws at the first null in the order url,
     * publicationId, storeName, postalCode, so no Builder is returned with a key missing.
     */
    public Builder(@NonNull String url, @NonNull String publicationId,
        @NonNull String storeName, @NonNull String postalCode) {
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

    @NonNull
    public FenrolorDigitalCircularFragmentArgs build() {
      FenrolorDigitalCircularFragmentArgs result = new FenrolorDigitalCircularFragmentArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setUrl(@NonNull String url) {
      if (url == null) {
        throw new IllegalArgumentException("Argument \"url\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("url", url);
      return this;
    }

    @NonNull
    public Builder setPublicationId(@NonNull String publicationId) {
      if (publicationId == null) {
        throw new IllegalArgumentException("Argument \"publicationId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("publicationId", publicationId);
      return this;
    }

    @NonNull
    public Builder setStoreName(@NonNull String storeName) {
      if (storeName == null) {
        throw new IllegalArgumentException("Argument \"storeName\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("storeName", storeName);
      return this;
    }

    @NonNull
    public Builder setPostalCode(@NonNull String postalCode) {
      if (postalCode == null) {
        throw new IllegalArgumentException("Argument \"postalCode\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("postalCode", postalCode);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getUrl() {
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
  }
}
