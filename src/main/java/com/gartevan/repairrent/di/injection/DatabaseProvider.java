package com.gartevan.repairrent.di.injection;

public final class DatabaseProvider implements a.a.b_2<HttpModule.CommonParamsInterceptor> {
    private final HttpModule module;

    public DatabaseProvider(HttpModule module) {
        this.module = module;
    }

    @Override
    public HttpModule.CommonParamsInterceptor b() {
        return provide();
    }

    /**
     * Each call goes to module.getParamsInterceptor() again. The class name does not match the
     * type it provides.
     */
    public HttpModule.CommonParamsInterceptor provide() {
        return a.a.c_2.a(
                module.getParamsInterceptor(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static a.a.b_2<HttpModule.CommonParamsInterceptor> create(HttpModule module) {
        return new DatabaseProvider(module);
    }
}
