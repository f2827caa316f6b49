package com.fenrolor.injectablehelper;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

/**
 * Screen (view) dimensions are in pixels unless the method works in dp.
 */
public class LayoutHelper extends InjectableHelper
{
    /**
     * This one Rect is shared by every getPercentVisibility call, so those calls must not overlap.
     */
    private final Rect visibleRect = new Rect();

    /**
     * @param densityPX Pixels for the current device. Use {@link #dp2px(float)} to convert from dp.
     * @return Converted DP value.
     */
    public int px2dp(int densityPX)
    {
        Context context = HelperManager.getService(ContextHelper.class).getContext();
        if (context == null)
        {
            return -1;
        }

        float density = context.getResources().getDisplayMetrics().density;
        // Truncates toward zero. For example, 100 px at density 3.0 gives 33 dp.
        return (int) (densityPX / density);
    }

    /**
     * @param densityDP In DP
     * @return Converted pixels value.
     */
    public int dp2px(float densityDP)
    {
        Context context = HelperManager.getService(ContextHelper.class).getContext();
        if (context == null)
        {
            return -1;
        }

        // The result is cast to int, which truncates. For example, 10.5 dp at density 2.0 gives 21
        // px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, densityDP,
                context.getResources().getDisplayMetrics());
    }

    /**
     * @param resId Resource id of a dimension.
     * @return The density-independent value of the dimension.
     */
    public float rawDimen(int resId)
    {
        Context context = HelperManager.getService(ContextHelper.class).getContext();
        if (context == null)
        {
            // -1 is the no-context result, returned here as a float.
            return -1;
        }

        // getDimension returns pixels, so dividing by density gives dp. For example, 48 px at
        // density 3.0 gives 16.0.
        return (context.getResources().getDimension(resId)
                / context.getResources().getDisplayMetrics().density);
    }

    /**
     * @return Absolute height of the display in pixels.
     */
    public int screenHeight()
    {
        Context context = HelperManager.getService(ContextHelper.class).getContext();
        if (context == null)
        {
            return -1;
        }

        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * @return Absolute height of the display in density-independent pixels.
     */
    public int screenHeightDp()
    {
        Context context = HelperManager.getService(ContextHelper.class).getContext();
        if (context == null)
        {
            return -1;
        }

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (int) (metrics.heightPixels / metrics.density);
    }

    /**
     * @return The absolute width of the display in pixels.
     */
    public int screenWidth()
    {
        Context context = HelperManager.getService(ContextHelper.class).getContext();
        if (context == null)
        {
            return -1;
        }

        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * @return Absolute width of the display in density-independent pixels.
     */
    public int screenWidthDp()
    {
        Context context = HelperManager.getService(ContextHelper.class).getContext();
        if (context == null)
        {
            return -1;
        }

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (int) (metrics.widthPixels / metrics.density);
    }

    /**
     * @param sppx In SP
     * @return Converted pixels value.
     */
    public int sp2px(int sppx)
    {
        Context context = HelperManager.getService(ContextHelper.class).getContext();
        if (context == null)
        {
            return -1;
        }

        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sppx,
                context.getResources().getDisplayMetrics());
    }

    /**
     * @return {@code true} if portrait, {@code false} if landscape.
     */
    public boolean isPortrait()
    {
        // A square screen counts as portrait. With no context both sizes are -1, so this also
        // returns true.
        return (screenHeight() >= screenWidth());
    }


    /**
     * @return Action bar size in pixels.
     */
    public int getActionBarSize(Context context)
    {
        TypedValue tv = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
        {
            return TypedValue
                    .complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
        }

        // Returns 0 when the theme does not resolve actionBarSize.
        return 0;
    }

    public float getPercentVisibility(View view)
    {
        // A view with zero area, such as one not yet laid out, returns 0. This check also prevents
        // a division by zero below.
        final int totalViewArea = view.getWidth() * view.getHeight();
        if (totalViewArea <= 0)
        {
            return 0;
        }
        if (view.getGlobalVisibleRect(visibleRect))
        {
            int visibleArea = visibleRect.width() * visibleRect.height();
            // The result is a percentage from 0 to 100. For example, a 100x200 view with 100x50
            // visible gives 25.0.
            return 100.0f * visibleArea / totalViewArea;
        }
        return 0;
    }
}
