/*
 * Reports facts about the running app and device (install and update times, package name, version
 * code and name, active network, SIM readiness) by fetching a Context from the ContextHelper
 * service on each call. When that context is null the methods return a fallback value of 0, null,
 * -1 or false instead of throwing. Package facts come from PackageManager.getPackageInfo with
 * flags 0, and NameNotFoundException is turned into the same fallback value. Only the version name
 * is kept between calls; onTrimMemory drops it.
 */
package com.fenrolor.injectablehelper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class DeviceHelper extends InjectableHelper
{
    /**
     * Version name from the last successful lookup; null or empty means the next
     * getPackageVersionName call queries PackageManager again.
     */
    private String cachedVersionName;

    public long getFirstInstallTime()
    {
        Context context = HelperManager.getService(ContextHelper.class).getContext();
        // Returns 0 here and also when the package is not found, so a caller cannot tell the two
        // cases apart.
        if (context == null)
        {
            return 0;
        }

        final String packageName = context.getPackageName();
        long firstInstallTime;

        try
        {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            firstInstallTime = packageInfo.firstInstallTime;
        } catch (PackageManager.NameNotFoundException e)
        {
            firstInstallTime = 0;
            e.printStackTrace();
        }

        return firstInstallTime;
    }

    public String getPackageName()
    {
        Context context = HelperManager.getService(ContextHelper.class).getContext();
        if (context == null)
        {
            return null;
        }

        return context.getPackageName();
    }

    public int getPackageVersionCode()
    {
        // If there is no context, getPackageName returns null, and the overload's
        // TextUtils.isEmpty check turns that into -1.
        return getPackageVersionCode(getPackageName());
    }

    public String getPackageVersionName()
    {
        // The empty check also catches a null result from a failed lookup, so a failure is never
        // cached and is retried on the next call.
        if (TextUtils.isEmpty(cachedVersionName))
        {
            cachedVersionName = queryVersionName(getPackageName());
        }

        return cachedVersionName;
    }

    private String queryVersionName(String packageName)
    {
        Context context = HelperManager.getService(ContextHelper.class).getContext();
        if (context == null)
        {
            return null;
        }

        // A null or empty name skips the PackageManager call and returns null.
        if (TextUtils.isEmpty(packageName))
        {
            return null;
        }

        String versionName = null;

        PackageManager packageManager = context.getPackageManager();
        if (packageManager != null)
        {
            try
            {
                PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
                versionName = packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException e)
            {
                // Unknown package: no version name
            }
        }

        return versionName;
    }

    /**
     * True when firstInstallTime equals lastUpdateTime, meaning the app has not been updated since
     * it was installed: installed at 1000 with no update gives 1000 == 1000, so true; after an
     * update at 2000 it gives false.
     */
    public boolean isFirstInstall()
    {
        Context context = HelperManager.getService(ContextHelper.class).getContext();
        if (context == null)
        {
            return false;
        }

        final String packageName = context.getPackageName();
        long firstInstallTime;
        long lastUpdateTime;

        try
        {
            firstInstallTime = context.getPackageManager().getPackageInfo(packageName, 0).firstInstallTime;
            lastUpdateTime = context.getPackageManager().getPackageInfo(packageName, 0).lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
            return false;
        }

        // Both times come from the same package, read by two separate getPackageInfo calls.
        return (firstInstallTime == lastUpdateTime);
    }

    /**
     * The opposite of isFirstInstall, except that on a missing context or an unknown package both
     * methods return false.
     */
    public boolean isInstallFromUpdate()
    {
        Context context = HelperManager.getService(ContextHelper.class).getContext();
        if (context == null)
        {
            return false;
        }

        final String packageName = context.getPackageName();
        long firstInstallTime;
        long lastUpdateTime;

        try
        {
            firstInstallTime = context.getPackageManager().getPackageInfo(packageName, 0).firstInstallTime;
            lastUpdateTime = context.getPackageManager().getPackageInfo(packageName, 0).lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
            return false;
        }

        return (firstInstallTime != lastUpdateTime);
    }

    public boolean isInternetAvailable()
    {
        Context context = HelperManager.getService(ContextHelper.class).getContext();
        if (context == null)
        {
            return false;
        }

        final int perm = context
                .checkCallingOrSelfPermission(
                        android.Manifest.permission.ACCESS_NETWORK_STATE);

        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetworkInfo = null;
        // Without ACCESS_NETWORK_STATE, activeNetworkInfo stays null and the method reports no
        // internet instead of querying ConnectivityManager.
        if (perm == PackageManager.PERMISSION_GRANTED)
        {
            activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        }

        return (activeNetworkInfo != null) && activeNetworkInfo.isConnected();
    }

    public boolean isTelephonyEnabled()
    {
        Context context = HelperManager.getService(ContextHelper.class).getContext();
        if (context == null)
        {
            return false;
        }

        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Only SIM_STATE_READY counts; an absent, locked or unknown SIM, or a missing
        // TelephonyManager, gives false.
        if (telephonyManager != null &&
                telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY)
        {
            return true;
        }
        return false;
    }

    public int getPackageVersionCode(String packageName)
    {
        Context context = HelperManager.getService(ContextHelper.class).getContext();
        if (context == null)
        {
            return -1;
        }

        if (TextUtils.isEmpty(packageName))
        {
            return -1;
        }

        // -1 is the single fallback for no context, an empty name, a missing PackageManager or an
        // unknown package.
        int versionCode = -1;

        PackageManager packageManager = context.getPackageManager();
        if (packageManager != null)
        {
            try
            {
                PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
                versionCode = packageInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e)
            {
                // Unknown package: keep -1
            }
        }

        return versionCode;
    }

    @Override
    public void onTrimMemory(int level)
    {
        // The cache is cleared at any trim level, so the next getPackageVersionName call reads the
        // name from PackageManager again.
        cachedVersionName = null;
    }
}
