package com.gartevan.repairrent.di.injection;

public final class DatabaseProvider implements dagger.internal.Factory<HttpModule.CommonParamsInterceptor> {
    private final HttpModule module;

    public DatabaseProvider(HttpModule module) {
        this.module = module;
    }

    @Override
    public HttpModule.CommonParamsInterceptor get() {
        return provide();
    }

    /**
     * Each call goes to module.getParamsInterceptor() again. The class name does not match the
     * type it provides.
     */
    public HttpModule.CommonParamsInterceptor provide() {
        return dagger.internal.Preconditions.checkNotNull(
                module.getParamsInterceptor(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static dagger.internal.Factory<HttpModule.CommonParamsInterceptor> create(HttpModule module) {
        return new DatabaseProvider(module);
    }
}
