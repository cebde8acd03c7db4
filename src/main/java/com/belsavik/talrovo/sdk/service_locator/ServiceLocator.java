package com.belsavik.talrovo.sdk.service_locator;

import com.belsavik.talrovo.sdk.exception.TalroVoSdkException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Services registered by class, or by class and key. A lookup that finds nothing here asks the
 * parent locator, so a child sees everything its parent holds.
 */
public class ServiceLocator {

    @Nullable
    private final ServiceLocator parent;

    private final Map<String, Object> services = new HashMap<>();

    public ServiceLocator() {
        this(null);
    }

    public ServiceLocator(@Nullable final ServiceLocator parent) {
        this.parent = parent;
    }

    @Nonnull
    public <T> T get(@Nonnull final Class<T> serviceClass) {
        return get(serviceClass, null);
    }

    /**
     * @throws TalroVoSdkException when neither this locator nor a parent holds the service.
     */
    @Nonnull
    public <T> T get(@Nonnull final Class<T> serviceClass, @Nullable final String key) {
        final Object service = services.get(name(serviceClass, key));
        if (service != null) {
            return serviceClass.cast(service);
        }
        if (parent != null) {
            return parent.get(serviceClass, key);
        }
        throw new TalroVoSdkException("No service registered for " + name(serviceClass, key));
    }

    public void addService(@Nonnull final Object service) {
        addService(service, service.getClass(), null);
    }

    public void addService(@Nonnull final Object service, @Nonnull final Class<?> serviceClass) {
        addService(service, serviceClass, null);
    }

    public void addService(@Nonnull final Object service, @Nonnull final String key) {
        addService(service, service.getClass(), key);
    }

    public void addService(@Nonnull final Object service, @Nonnull final Class<?> serviceClass, @Nullable final String key) {
        services.put(name(serviceClass, key), service);
    }

    /**
     * The module registers its services at once, so the next module can look them up.
     */
    public void addModule(@Nonnull final Module module) {
        module.populateDependencies(this);
    }

    public void addModules(@Nonnull final List<Module> modules) {
        for (final Module module : modules) {
            addModule(module);
        }
    }

    @Nonnull
    private static String name(@Nonnull final Class<?> serviceClass, @Nullable final String key) {
        return key == null ? serviceClass.getName() : serviceClass.getName() + "#" + key;
    }
}
