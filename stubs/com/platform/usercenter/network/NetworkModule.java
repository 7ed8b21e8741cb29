// Stand-in for the usercenter network library's NetworkModule: an OkHttp client and a Retrofit for one server.
package com.platform.usercenter.network;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class NetworkModule {
    private final Builder mBuilder;

    private NetworkModule(Builder builder) {
        mBuilder = builder;
    }

    public Retrofit provideNormalRetrofit() {
        OkHttpClient.Builder client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS);
        for (Interceptor interceptor : mBuilder.mFirstInterceptors) {
            client.addInterceptor(interceptor);
        }
        for (Interceptor interceptor : mBuilder.mLastInterceptors) {
            client.addInterceptor(interceptor);
        }
        return new Retrofit.Builder()
                .baseUrl(mBuilder.mBaseUrl)
                .client(client.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(new LiveDataCallAdapterFactory())
                .build();
    }

    public static final class Builder {
        private final String mBaseUrl;
        private final List<Interceptor> mFirstInterceptors = new ArrayList<>();
        private final List<Interceptor> mLastInterceptors = new ArrayList<>();
        private boolean mIsDebug;

        public Builder(String baseUrl) {
            mBaseUrl = baseUrl;
        }

        public Builder setFirstInterceptorList(List<Interceptor> interceptors) {
            mFirstInterceptors.clear();
            mFirstInterceptors.addAll(interceptors);
            return this;
        }

        public Builder setLastInterceptorList(List<Interceptor> interceptors) {
            mLastInterceptors.clear();
            mLastInterceptors.addAll(interceptors);
            return this;
        }

        public Builder setIsDebug(boolean isDebug) {
            mIsDebug = isDebug;
            return this;
        }

        public NetworkModule build() {
            return new NetworkModule(this);
        }
    }
}
