package com.gartevan.repairrent.di.component;

import com.gartevan.repairrent.di.injection.DatabaseProvider;
import com.gartevan.repairrent.di.injection.HttpModule;
import com.gartevan.repairrent.di.injection.OkHttpBuilderProvider;
import com.gartevan.repairrent.di.injection.OkHttpClientProvider;
import com.gartevan.repairrent.di.injection.SettingsProvider;
import com.gartevan.repairrent.api.ApiService;

import okhttp3.OkHttpClient;

/**
 * Exposes the ApiService built from an HttpModule. Instances come only from builder().build(),
 * which refuses to run until setAppModule has been called.
 */
public final class ComponentFactory implements HttpServiceComponent {
    private javax.inject.Provider<OkHttpClient.Builder> okHttpBuilderProvider;

    private javax.inject.Provider<OkHttpClient> okHttpClientProvider;

    private javax.inject.Provider<ApiService> settingsProvider;

    private javax.inject.Provider<HttpModule.CommonParamsInterceptor> databaseProvider;

    private ComponentFactory(AppComponentBuilder builder) {
        initialize(builder);
    }

    public static AppComponentBuilder builder() {
        return new AppComponentBuilder();
    }

    @SuppressWarnings("unchecked")
    private void initialize(AppComponentBuilder builder) {

        // Field names do not match their contents: settingsProvider holds the ApiService provider,
        // and databaseProvider holds the CommonParamsInterceptor provider.
        this.settingsProvider = dagger.internal.DoubleCheck.provider(SettingsProvider.create(builder.appModule));

        this.okHttpBuilderProvider = dagger.internal.DoubleCheck.provider(OkHttpBuilderProvider.create(builder.appModule));

        this.okHttpClientProvider = dagger.internal.DoubleCheck.provider(OkHttpClientProvider.create(builder.appModule));

        this.databaseProvider = dagger.internal.DoubleCheck.provider(DatabaseProvider.create(builder.appModule));
    }

    @Override
    public ApiService getHttpService() {
        return settingsProvider.get();
    }


    public static final class AppComponentBuilder {
        private HttpModule appModule;

        private AppComponentBuilder() {
        }

        public HttpServiceComponent build() {
            // Fails fast with an IllegalStateException naming HttpModule when setAppModule was
            // never called.
            if (appModule == null) {
                throw new IllegalStateException(HttpModule.class.getCanonicalName() + " must be set");
            }
            return new ComponentFactory(this);
        }

        public AppComponentBuilder setAppModule(HttpModule httpModule) {
            this.appModule = dagger.internal.Preconditions.checkNotNull(httpModule);
            return this;
        }
    }
}
