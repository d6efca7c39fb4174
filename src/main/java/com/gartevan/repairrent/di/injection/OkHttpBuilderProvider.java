/*
 * Adapts HttpModule.getMHttpClientBuilder to Dagger's Factory interface so the component can
 * obtain an OkHttpClient.Builder; get only delegates to provide.
 */
package com.gartevan.repairrent.di.injection;

import okhttp3.OkHttpClient;

public final class OkHttpBuilderProvider implements dagger.internal.Factory<OkHttpClient.Builder> {
    private final HttpModule module;

    public OkHttpBuilderProvider(HttpModule module) {
        this.module = module;
    }

    @Override
    public OkHttpClient.Builder get() {
        return provide();
    }

    /**
     * Each call goes to module.getMHttpClientBuilder() again. This class stores no builder between
     * calls.
     */
    public OkHttpClient.Builder provide() {
        // A null from the module throws a NullPointerException with this message, so null never
        // enters the graph.
        return dagger.internal.Preconditions.checkNotNull(
                module.getMHttpClientBuilder(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static dagger.internal.Factory<OkHttpClient.Builder> create(HttpModule module) {
        return new OkHttpBuilderProvider(module);
    }
}
