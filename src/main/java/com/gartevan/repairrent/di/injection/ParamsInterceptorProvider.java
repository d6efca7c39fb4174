/*
 * Dagger factory for HttpModule's CommonParamsInterceptor. get() forwards to provide(). provide()
 * takes the module's getParamsInterceptor() result and throws NullPointerException with the
 * message if it is null, so a null interceptor is never injected. create() builds a factory around
 * a module.
 */
package com.gartevan.repairrent.di.injection;

public final class ParamsInterceptorProvider implements dagger.internal.Factory<HttpModule.CommonParamsInterceptor> {
    private final HttpModule module;

    public ParamsInterceptorProvider(HttpModule module) {
        this.module = module;
    }

    @Override
    public HttpModule.CommonParamsInterceptor get() {
        return provide();
    }

    /**
     * Each call goes to module.getParamsInterceptor() again.
     */
    public HttpModule.CommonParamsInterceptor provide() {
        return dagger.internal.Preconditions.checkNotNull(
                module.getParamsInterceptor(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static dagger.internal.Factory<HttpModule.CommonParamsInterceptor> create(HttpModule module) {
        return new ParamsInterceptorProvider(module);
    }
}
