/*
 * One instance, obtained from HelperManager, shares the context with every helper.
 */
package com.fenrolor.injectablehelper;

import android.content.Context;

/**
 * Holds the application context for the other helpers; set where the program starts.
 */
public class ContextHelper extends InjectableHelper
{
    private Context context;

    public Context getContext()
    {
        return context;
    }

    public void setContext(Context context)
    {
        // Keeping the application context rather than the one given holds no activity alive.
        this.context = context.getApplicationContext();
    }
}
