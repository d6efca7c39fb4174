/*
 * Dagger factory for ApiService backed by HttpModule. get() and provide() both call
 * module.createHttpService(). If that call returns null, a NullPointerException with the given
 * message is thrown, so null never reaches the injected class. create() is the static way to wrap
 * a module.
 */
package com.gartevan.repairrent.di.injection;

import com.gartevan.repairrent.api.ApiService;

public final class ApiServiceProvider implements dagger.internal.Factory<ApiService> {
    private final HttpModule module;

    public ApiServiceProvider(HttpModule module) {
        this.module = module;
    }

    @Override
    public ApiService get() {
        return provide();
    }

    /**
     * Each call goes to module.createHttpService() again. This class keeps no result of its own.
     */
    public ApiService provide() {
        return dagger.internal.Preconditions.checkNotNull(
                module.createHttpService(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static dagger.internal.Factory<ApiService> create(HttpModule module) {
        return new ApiServiceProvider(module);
    }
}
