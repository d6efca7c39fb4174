package com.gartevan.repairrent.di.injection;

import okhttp3.OkHttpClient;

public final class OkHttpBuilderProvider implements a.a.b_2<OkHttpClient.Builder> {
    private final HttpModule module;

    public OkHttpBuilderProvider(HttpModule module) {
        this.module = module;
    }

    @Override
    public OkHttpClient.Builder b() {
        return provide();
    }

    /**
     * Each call goes to module.getClientBuilder() again. This class stores no builder between
     * calls.
     */
    public OkHttpClient.Builder provide() {
        return a.a.c_2.a(
                module.getClientBuilder(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static a.a.b_2<OkHttpClient.Builder> create(HttpModule module) {
        return new OkHttpBuilderProvider(module);
    }
}
