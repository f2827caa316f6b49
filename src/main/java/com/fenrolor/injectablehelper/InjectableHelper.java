/*
 * Base of the helpers; onTrimMemory does nothing unless a subclass overrides it.
 */
package com.fenrolor.injectablehelper;

/**
 * A service handed out by {@link HelperManager}, one instance per class.
 */
public abstract class InjectableHelper
{
    public void onTrimMemory(int level)
    {
    }
}
