package com.heytap.findmyphone.comm.net;

import android.content.Context;

import com.a.a_2.ServerSettings;
import com.heytap.findmyphone.comm.c.interceptor.DecryptResponseInterceptor;
import com.heytap.findmyphone.comm.c.interceptor.DeviceHeaderInterceptor;
import com.heytap.findmyphone.comm.c.interceptor.EncryptJsonBodyInterceptor;
import com.heytap.findmyphone.comm.c.interceptor.EncryptResponseInterceptor;
import com.heytap.findmyphone.comm.c.interceptor.EncryptV1BodyInterceptor;
import com.heytap.findmyphone.comm.c.interceptor.ServerCode222Interceptor;
import com.heytap.findmyphone.comm.core.CryptoManager;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Creates the find-device services on the app's server setting. Requests pass the interceptors in
 * this order: headers, JSON-field encryption, keyed response decryption, envelope response
 * decryption, code 222 key rotation, envelope request encryption. The rotation sits outside the
 * envelope so that its retry is sealed again with the new key.
 */
public class ServiceCreator {
    private static OkHttpClient client;
    private static Context clientContext;

    public static <T> T create(Class<T> serviceClass) {
        return new Retrofit.Builder()
                .baseUrl(ServerSettings.getServerUrl())
                .client(getClient())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(serviceClass);
    }

    private static synchronized OkHttpClient getClient() {
        if (client == null || clientContext != CryptoManager.getContext()) {
            clientContext = CryptoManager.getContext();
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .addInterceptor(new DeviceHeaderInterceptor(clientContext))
                    .addInterceptor(new EncryptJsonBodyInterceptor())
                    .addInterceptor(new DecryptResponseInterceptor())
                    .addInterceptor(new EncryptResponseInterceptor())
                    .addInterceptor(new ServerCode222Interceptor())
                    .addInterceptor(new EncryptV1BodyInterceptor())
                    .build();
        }
        return client;
    }
}
