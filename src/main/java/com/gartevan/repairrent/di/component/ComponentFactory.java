/*
 * Builds the HTTP service graph from an HttpModule. Callers get an AppComponentBuilder, pass the
 * module to setAppModule, call build, and then read the ApiService through getHttpService. Each
 * provider is a factory backed by the module and wrapped so that it calls the module once per
 * component.
 */
package com.gartevan.repairrent.di.component;

import com.gartevan.repairrent.di.injection.ParamsInterceptorProvider;
import com.gartevan.repairrent.di.injection.HttpModule;
import com.gartevan.repairrent.di.injection.OkHttpBuilderProvider;
import com.gartevan.repairrent.di.injection.OkHttpClientProvider;
import com.gartevan.repairrent.di.injection.ApiServiceProvider;
import com.gartevan.repairrent.api.ApiService;

import okhttp3.OkHttpClient;

public final class ComponentFactory implements HttpServiceComponent {
    private javax.inject.Provider<OkHttpClient.Builder> okHttpBuilderProvider;

    private javax.inject.Provider<OkHttpClient> okHttpClientProvider;

    private javax.inject.Provider<ApiService> apiServiceProvider;

    private javax.inject.Provider<HttpModule.CommonParamsInterceptor> paramsInterceptorProvider;

    private ComponentFactory(AppComponentBuilder builder) {
        initialize(builder);
    }

    public static AppComponentBuilder builder() {
        return new AppComponentBuilder();
    }

    @SuppressWarnings("unchecked")
    private void initialize(AppComponentBuilder builder) {

        // DoubleCheck.provider makes the first get() ask the module and makes every later get() on
        // this component return that same instance, so getHttpService returns one ApiService per
        // component.
        this.apiServiceProvider = dagger.internal.DoubleCheck.provider(ApiServiceProvider.create(builder.appModule));

        this.okHttpBuilderProvider = dagger.internal.DoubleCheck.provider(OkHttpBuilderProvider.create(builder.appModule));

        this.okHttpClientProvider = dagger.internal.DoubleCheck.provider(OkHttpClientProvider.create(builder.appModule));

        this.paramsInterceptorProvider = dagger.internal.DoubleCheck.provider(ParamsInterceptorProvider.create(builder.appModule));
    }

    @Override
    public ApiService getHttpService() {
        return apiServiceProvider.get();
    }


    public static final class AppComponentBuilder {
        private HttpModule appModule;

        private AppComponentBuilder() {
        }

        public HttpServiceComponent build() {
            if (appModule == null) {
                // build fails here when setAppModule was never called, so the module is required.
                throw new IllegalStateException(HttpModule.class.getCanonicalName() + " must be set");
            }
            return new ComponentFactory(this);
        }

        public AppComponentBuilder setAppModule(HttpModule httpModule) {
            // A null module is rejected at this point with a NullPointerException, not later in
            // build.
            this.appModule = dagger.internal.Preconditions.checkNotNull(httpModule);
            return this;
        }
    }
}
