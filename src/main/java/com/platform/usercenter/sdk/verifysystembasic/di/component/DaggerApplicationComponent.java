/*
 * Builds the application-level Dagger graph and a child component for the verification screens.
 * factory().create checks its arguments, adds a new VerifySysNetworkConfigModule and runs
 * initialize, which chains log interceptor, network module builder and Retrofit providers, each
 * cached for the component's life. Every child made through
 * provideVerifySystemBasicComponentFactory shares that Retrofit provider but builds its own cached
 * data source, repository, protocol helper and view model factory. The inject methods then hand
 * the view model factory, or a provider for it, to the observer, the activities and the fragment.
 */
package com.platform.usercenter.sdk.verifysystembasic.di.component;

import android.content.Context;

import androidx.lifecycle.ViewModel;

import com.platform.usercenter.basic.core.mvvm.ProtocolHelper;
import com.platform.usercenter.network.NetworkModule;
import com.platform.usercenter.sdk.verifysystembasic.VerifySysNetworkConfigModule;
import com.platform.usercenter.sdk.verifysystembasic.VerifySysNetworkConfigModule_ProvideLogInterceptorFactory;
import com.platform.usercenter.sdk.verifysystembasic.di.module.HelperModule;
import com.platform.usercenter.sdk.verifysystembasic.di.module.HelperModule_ProvideProtocolHelperFactory;
import com.platform.usercenter.sdk.verifysystembasic.di.module.VerifySysNetworkModule;
import com.platform.usercenter.sdk.verifysystembasic.di.module.VerifySysNetworkModule_ProvideNetworkModuleFactory;
import com.platform.usercenter.sdk.verifysystembasic.di.module.VerifySysNetworkModule_ProvideNormalRetrofitFactory;
import com.platform.usercenter.sdk.verifysystembasic.di.module.VerifySysRepositoryModule;
import com.platform.usercenter.sdk.verifysystembasic.di.module.VerifySysRepositoryModule_ProvideVerifySysDataSourceFactory;
import com.platform.usercenter.sdk.verifysystembasic.observer.SupportCountryCallingCodeObserver;
import com.platform.usercenter.sdk.verifysystembasic.observer.SupportCountryCallingCodeObserver_MembersInjector;
import com.platform.usercenter.sdk.verifysystembasic.repository.IVerifySysBasicRepository;
import com.platform.usercenter.sdk.verifysystembasic.repository.VerifySysBasicRepository;
import com.platform.usercenter.sdk.verifysystembasic.repository.VerifySysBasicRepository_Factory;
import com.platform.usercenter.sdk.verifysystembasic.repository.remote.RemoteVerifySysBasicDataSource;
import com.platform.usercenter.sdk.verifysystembasic.ui.VerifySysMainFragment;
import com.platform.usercenter.sdk.verifysystembasic.ui.VerifySysMainFragment_MembersInjector;
import com.platform.usercenter.sdk.verifysystembasic.ui.VerifySystemBasicMainActivity;
import com.platform.usercenter.sdk.verifysystembasic.ui.VerifySystemBasicMainActivity_MembersInjector;
import com.platform.usercenter.sdk.verifysystembasic.ui.country.SelectSupportCountryAreaCodeActivity;
import com.platform.usercenter.sdk.verifysystembasic.ui.country.SelectSupportCountryAreaCodeActivity_MembersInjector;
import com.platform.usercenter.sdk.verifysystembasic.viewmodel.SessionViewModel;
import com.platform.usercenter.sdk.verifysystembasic.viewmodel.SessionViewModel_Factory;
import com.platform.usercenter.sdk.verifysystembasic.viewmodel.VerifySysBasicViewModel;
import com.platform.usercenter.sdk.verifysystembasic.viewmodel.VerifySysBasicViewModel_Factory;
import com.platform.usercenter.sdk.verifysystembasic.viewmodel.VerifySysViewModelFactory;
import com.platform.usercenter.sdk.verifysystembasic.viewmodel.VerifySysViewModelFactory_Factory;

import dagger.internal.DoubleCheck;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;

import java.util.Map;

import javax.inject.Provider;

import okhttp3.Interceptor;
import retrofit2.Retrofit;

public final class DaggerApplicationComponent implements ApplicationComponent {
    /**
     * These three fields are assigned once during construction in initialize.
     * provideNormalRetrofitProvider is the one read later, by getRetrofit and by child components.
     */
    private Provider<NetworkModule.Builder> provideNetworkModuleProvider;
    private Provider<Retrofit> provideNormalRetrofitProvider;
    private Provider<Interceptor> provideLogInterceptorProvider;

    /**
     * Private, so outside code reaches it through factory(), which checks the arguments first.
     */
    private DaggerApplicationComponent(
            VerifySysNetworkModule verifySysNetworkModuleParam,
            VerifySysNetworkConfigModule verifySysNetworkConfigModuleParam,
            Context applicationParam) {

        initialize(verifySysNetworkModuleParam, verifySysNetworkConfigModuleParam, applicationParam);
    }

    /**
     * Returns a new stateless Factory on each call; each create on it yields a separate graph with
     * its own cached Retrofit.
     */
    public static ApplicationComponent.Factory factory() {
        return new Factory();
    }

    /**
     * Order matters: each provider is built before the next one that takes it, so the log
     * interceptor feeds the network module builder, which feeds Retrofit. DoubleCheck makes each
     * one compute its value on the first get() and return that same object afterwards, so nothing
     * in the chain is built until Retrofit is first requested.
     */
    private void initialize(
            final VerifySysNetworkModule verifySysNetworkModuleParam,
            VerifySysNetworkConfigModule verifySysNetworkConfigModuleParam,
            final Context applicationParam) {
        final Provider<Interceptor> provideLogInterceptorProvider =
                DoubleCheck.provider(
                        VerifySysNetworkConfigModule_ProvideLogInterceptorFactory.create(
                                verifySysNetworkConfigModuleParam));
        this.provideLogInterceptorProvider = provideLogInterceptorProvider;
        Provider<NetworkModule.Builder> provideNetworkModuleProvider =
                DoubleCheck.provider(
                        VerifySysNetworkModule_ProvideNetworkModuleFactory.create(
                                verifySysNetworkModuleParam, provideLogInterceptorProvider));
        this.provideNetworkModuleProvider = provideNetworkModuleProvider;
        // Retrofit takes only the network module builder provider; the log interceptor reaches it
        // through that builder's provider.
        Provider<Retrofit> provideNormalRetrofitProvider =
                DoubleCheck.provider(
                        VerifySysNetworkModule_ProvideNormalRetrofitFactory.create(
                                verifySysNetworkModuleParam, provideNetworkModuleProvider));
        this.provideNormalRetrofitProvider = provideNormalRetrofitProvider;
    }
    /**
     * Each call returns a new factory, and each create on it builds a new child component with
     * fresh modules, so child-level caches are not shared between children.
     */
    @Override
    public VerifySystemBasicComponent.Factory provideVerifySystemBasicComponentFactory() {
        return new VerifySystemBasicComponentFactory();
    }

    /**
     * The first call runs the whole interceptor, builder and Retrofit chain; later calls return
     * the same Retrofit instance.
     */
    @Override
    public Retrofit getRetrofit() {
        return provideNormalRetrofitProvider.get();
    }

    /**
     * Non-static inner class, so the child component it creates can reach this component's
     * Retrofit provider.
     */
    private final class VerifySystemBasicComponentFactory
            implements VerifySystemBasicComponent.Factory {
        @Override
        public VerifySystemBasicComponent create() {
            return new VerifySystemBasicComponentImpl(new VerifySysRepositoryModule(), new HelperModule());
        }
    }

    /**
     * Static because it needs no parent state; it is the only place in this class that calls the
     * private constructor.
     */
    private static final class Factory implements ApplicationComponent.Factory {
        @Override
        public ApplicationComponent create(
                Context applicationParam,
                VerifySysNetworkModule verifySysNetworkModuleParam) {
            // Both arguments must be non-null; checkNotNull throws a NullPointerException
            // otherwise, before any module is created.
            Preconditions.checkNotNull(applicationParam);
            Preconditions.checkNotNull(verifySysNetworkModuleParam);
            // The network config module is not supplied by the caller; a new
            // VerifySysNetworkConfigModule is made for every component.
            return new DaggerApplicationComponent(
                    verifySysNetworkModuleParam, new VerifySysNetworkConfigModule(), applicationParam);
        }
    }

    /**
     * Child graph for the verification screens. As an inner class it reads the parent's Retrofit
     * provider, and its own cached providers belong to this child instance alone.
     */
    private final class VerifySystemBasicComponentImpl implements VerifySystemBasicComponent {
        private Provider<RemoteVerifySysBasicDataSource> provideVerifySysDataSourceProvider;
        private Provider<VerifySysBasicRepository> verifySysBasicRepositoryProvider;
        private Provider<IVerifySysBasicRepository> bindVerifySysRepositoryProvider;
        private Provider<ProtocolHelper> provideProtocolHelperProvider;
        private Provider<VerifySysBasicViewModel> verifySysBasicViewModelProvider;
        private Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>>
                mapOfClassOfAndProviderOfViewModelProvider;
        private Provider<VerifySysViewModelFactory> verifySysViewModelFactoryProvider;

        private VerifySystemBasicComponentImpl(VerifySysRepositoryModule verifySysRepositoryModuleParam, HelperModule helperModuleParam) {
            initialize(verifySysRepositoryModuleParam, helperModuleParam);
        }

        /**
         * Wiring runs in dependency order: data source, repository, interface binding, protocol
         * helper, view model, view model map, view model factory. Each provider must be assigned
         * before the line that passes it on.
         */
        private void initialize(final VerifySysRepositoryModule verifySysRepositoryModuleParam, final HelperModule helperModuleParam) {
            // The remote data source is built from the parent's shared Retrofit and cached, so one
            // child keeps one data source.
            this.provideVerifySysDataSourceProvider =
                    DoubleCheck.provider(
                            VerifySysRepositoryModule_ProvideVerifySysDataSourceFactory.create(
                                    verifySysRepositoryModuleParam,
                                    DaggerApplicationComponent.this.provideNormalRetrofitProvider));
            // This provider itself is not cached. Caching happens in the next line, where the
            // IVerifySysBasicRepository binding wraps it in DoubleCheck, so requests through the
            // interface get one repository per child. The raw Provider cast lets the concrete type
            // stand for the interface.
            this.verifySysBasicRepositoryProvider =
                    VerifySysBasicRepository_Factory.create(provideVerifySysDataSourceProvider);
            this.bindVerifySysRepositoryProvider =
                    DoubleCheck.provider((Provider) verifySysBasicRepositoryProvider);
            this.provideProtocolHelperProvider =
                    DoubleCheck.provider(HelperModule_ProvideProtocolHelperFactory.create(helperModuleParam));
            // Not wrapped in DoubleCheck, so no caching is added here for VerifySysBasicViewModel;
            // it takes the cached repository and protocol helper.
            this.verifySysBasicViewModelProvider =
                    VerifySysBasicViewModel_Factory.create(
                            bindVerifySysRepositoryProvider, provideProtocolHelperProvider);
            // Maps each ViewModel class to a provider for it, with builder(2) sized for the two
            // entries. The map holds providers, not view models, so a view model is made only when
            // the factory calls get on a map value. Raw casts widen the specific providers to
            // Provider<ViewModel>.
            this.mapOfClassOfAndProviderOfViewModelProvider =
                    MapProviderFactory.<Class<? extends ViewModel>, ViewModel>builder(2)
                            .put(VerifySysBasicViewModel.class, (Provider) verifySysBasicViewModelProvider)
                            .put(SessionViewModel.class, (Provider) SessionViewModel_Factory.create())
                            .build();
            // The view model factory is cached, so every injection from this child receives the
            // same VerifySysViewModelFactory.
            this.verifySysViewModelFactoryProvider =
                    DoubleCheck.provider(
                            VerifySysViewModelFactory_Factory.create(
                                    (Provider) mapOfClassOfAndProviderOfViewModelProvider));
        }

        @Override
        public void inject(SupportCountryCallingCodeObserver supportCountryCallingCodeObserver) {
            injectSupportCountryCallingCodeObserver(supportCountryCallingCodeObserver);
        }

        @Override
        public void inject(VerifySystemBasicMainActivity verifySystemBasicMainActivity) {
            injectVerifySystemBasicMainActivity(verifySystemBasicMainActivity);
        }

        @Override
        public void inject(VerifySysMainFragment verifySysMainFragment) {
            injectVerifySysMainFragment(verifySysMainFragment);
        }

        @Override
        public void inject(SelectSupportCountryAreaCodeActivity selectSupportCountryAreaCodeActivity) {
            injectSelectSupportCountryAreaCodeActivity(selectSupportCountryAreaCodeActivity);
        }

        /**
         * The observer receives the cached provider rather than the factory itself, so the factory
         * need not exist yet at injection time.
         */
        private SupportCountryCallingCodeObserver injectSupportCountryCallingCodeObserver(SupportCountryCallingCodeObserver instance) {
            SupportCountryCallingCodeObserver_MembersInjector.injectMFactoryProvider(instance, (Provider) verifySysViewModelFactoryProvider);
            return instance;
        }

        /**
         * The main activity gets the factory provider, the factory instance resolved right now,
         * and this child component itself, whose cached objects it then shares.
         */
        private VerifySystemBasicMainActivity injectVerifySystemBasicMainActivity(VerifySystemBasicMainActivity instance) {
            VerifySystemBasicMainActivity_MembersInjector.injectMFactoryProvider(instance, (Provider) verifySysViewModelFactoryProvider);
            VerifySystemBasicMainActivity_MembersInjector.injectMFactory(instance, verifySysViewModelFactoryProvider.get());
            VerifySystemBasicMainActivity_MembersInjector.injectMVerifySystemBasicComponent(instance, this);
            return instance;
        }

        /**
         * The fragment gets the factory instance directly, which forces the view model factory to
         * be created at injection time if no earlier call did.
         */
        private VerifySysMainFragment injectVerifySysMainFragment(VerifySysMainFragment instance) {
            VerifySysMainFragment_MembersInjector.injectMFactory(instance, verifySysViewModelFactoryProvider.get());
            return instance;
        }

        /**
         * Like the observer, this activity is handed only the cached provider.
         */
        private SelectSupportCountryAreaCodeActivity injectSelectSupportCountryAreaCodeActivity(SelectSupportCountryAreaCodeActivity instance) {
            SelectSupportCountryAreaCodeActivity_MembersInjector.injectMFactoryProvider(instance, (Provider) verifySysViewModelFactoryProvider);
            return instance;
        }
    }
}
