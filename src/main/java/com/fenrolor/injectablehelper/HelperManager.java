/*
 * Keeps one lazily built instance per helper class in a static map; synchronized makes concurrent
 * first requests still build only one.
 */
package com.fenrolor.injectablehelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Registry of the helpers. A helper not registered yet is created with its no-argument
 * constructor on first request.
 */
public final class HelperManager
{
    private static final Map<Class<?>, InjectableHelper> services = new HashMap<>();

    private HelperManager()
    {
    }

    public static synchronized <T extends InjectableHelper> T getService(Class<T> serviceClass)
    {
        // Lookup is by the exact class, so a subclass requested separately gets its own instance.
        InjectableHelper service = services.get(serviceClass);
        if (service == null)
        {
            // On failure nothing is stored and the cause is wrapped in IllegalStateException, so a
            // later call tries again.
            try
            {
                service = serviceClass.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e)
            {
                throw new IllegalStateException("Cannot create " + serviceClass.getName(), e);
            }
            services.put(serviceClass, service);
        }
        return serviceClass.cast(service);
    }
}
