/*
 * Adapts HttpModule.getHttpClient to Dagger's Factory interface; create makes one per module and
 * get delegates to provide.
 */
package com.gartevan.repairrent.di.injection;

import okhttp3.OkHttpClient;

public final class OkHttpClientProvider implements dagger.internal.Factory<OkHttpClient> {
    private final HttpModule module;

    public OkHttpClientProvider(HttpModule module) {
        this.module = module;
    }

    @Override
    public OkHttpClient get() {
        return provide();
    }

    public OkHttpClient provide() {
        // A null client from the module throws a NullPointerException with this message.
        return dagger.internal.Preconditions.checkNotNull(
                module.getHttpClient(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static dagger.internal.Factory<OkHttpClient> create(HttpModule module) {
        return new OkHttpClientProvider(module);
    }
}
