package com.talveto.app.service;

import com.talveto.app.config.ServiceApi;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Builds the Retrofit client of ServiceApi. The scalars converter comes before Gson so that
 * Observable&lt;String&gt; methods get the raw body; ResponseBody and RequestBody need no converter.
 */
public class ServiceClient {

    /**
     * These two fields change together, and only under the class lock held by getService.
     */
    private static ServiceApi sService;
    private static String sBaseUrl;

    /**
     * Returns the shared client, built again when ServerAddress.baseUrl() has changed since the
     * last call (a test may start its server after the first request).
     */
    public static synchronized ServiceApi getService() {
        String baseUrl = ServerAddress.baseUrl();
        // equals compares the text, so setting the property again to the same value keeps the
        // existing client.
        if (sService == null || !baseUrl.equals(sBaseUrl)) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            sService = retrofit.create(ServiceApi.class);
            sBaseUrl = baseUrl;
        }
        return sService;
    }
}
