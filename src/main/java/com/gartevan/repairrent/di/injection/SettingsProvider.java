package com.gartevan.repairrent.di.injection;

import com.gartevan.repairrent.api.ApiService;

public final class SettingsProvider implements a.a.b_2<ApiService> {
    private final HttpModule module;

    public SettingsProvider(HttpModule module) {
        this.module = module;
    }

    @Override
    public ApiService b() {
        return provide();
    }

    /**
     * Each call goes to module.createHttpService() again. This class keeps no result of its own.
     */
    public ApiService provide() {
        return a.a.c_2.a(
                module.createHttpService(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static a.a.b_2<ApiService> create(HttpModule module) {
        return new SettingsProvider(module);
    }
}
