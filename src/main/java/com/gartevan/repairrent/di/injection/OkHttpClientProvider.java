package com.gartevan.repairrent.di.injection;

import okhttp3.OkHttpClient;

public final class OkHttpClientProvider implements a.a.b_2<OkHttpClient> {
    private final HttpModule module;

    public OkHttpClientProvider(HttpModule module) {
        this.module = module;
    }

    @Override
    public OkHttpClient b() {
        return provide();
    }

    /**
     * Each call goes to module.getHttpClient() again. This class keeps no client between calls.
     */
    public OkHttpClient provide() {
        return a.a.c_2.a(
                module.getHttpClient(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static a.a.b_2<OkHttpClient> create(HttpModule module) {
        return new OkHttpClientProvider(module);
    }
}
