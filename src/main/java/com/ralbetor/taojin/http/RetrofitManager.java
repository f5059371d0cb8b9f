/*
 * Holds one Retrofit instance and hands out ApiService proxies from it. Its OkHttpClient is set up
 * for caching, session headers, TLS settings, timeouts and an optional server override.
 * getInstance creates the shared manager lazily under a class lock. The constructor must build the
 * client before Retrofit, because initRetrofit reads okHttpClient. Responses pass through
 * ApiConverterFactory, and calls can be adapted to RxJava 2 types.
 */
package com.ralbetor.taojin.http;

import android.util.Log;

import com.app.commonlibrary.views.LoadingDialog.ToastUtil;
import com.ralbetor.taojin.ApplicationEntrance;
import com.ralbetor.taojin.http.api.ApiService;
import com.ralbetor.taojin.util.NetworkUtils;

import java.io.File;
import java.io.IOException;
import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class RetrofitManager {
    private Retrofit retrofit;
    private OkHttpClient okHttpClient;
    private static RetrofitManager instance;
    /**
     * This is computed at class load, so ApplicationEntrance must already have an instance before
     * this class is first used.
     */
    public static final String cacheDirPath = ApplicationEntrance.getInstance().getCacheDir().getAbsolutePath()
            + File.separator + "data";
    public static final String netCachePath = cacheDirPath + "/NetCache";

    public static RetrofitManager getInstance(){
        // Every call takes the lock, even after creation, and the public constructor still allows
        // separate instances with their own clients.
        synchronized (RetrofitManager.class) {
            if (instance == null) {
                instance = new RetrofitManager();
            }
        }
        return instance;
    }

    public RetrofitManager(){
        initOkHttpClient();
        initRetrofit();
    }


    private void initOkHttpClient() {
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.proxy(Proxy.NO_PROXY);


        File httpCacheDirectory = new File(netCachePath);
        //设置缓存 50M
        Cache cache = new Cache(httpCacheDirectory, 50 * 1024 * 1024);

        Interceptor cacheInterceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                Log.d("RequestUrl", request.url().toString());

                // Offline requests are forced to the cache, and OkHttp answers from a stored
                // response or with a 504 if none is stored.
                if (!NetworkUtils.isNetworkAvailable()) {
                    request = request.newBuilder()
                            .cacheControl(CacheControl.FORCE_CACHE)
                            .build();
                    request.url().newBuilder().addQueryParameter("t", "1");
                }

                Response originalResponse = chain.proceed(request);

                if (!NetworkUtils.isConnected(ApplicationEntrance.getInstance())) {
                    ToastUtil.show("网络不可用");
                }
                // These header values are what the cache stores: max-age 0 when online, and
                // staleness up to 2,419,200 seconds (60*60*24*28) when offline.
                if (NetworkUtils.isNetworkAvailable()) {
                    int maxAge = 0; // 有网络时, 不缓存, 最大保存时长为0
                    originalResponse = originalResponse.newBuilder()
                            .header("Cache-Control", "public, max-age=" + maxAge)
                            .removeHeader("Pragma")
                            .build();
                } else {
                    int maxStale = 60 * 60 * 24 * 28; // 无网络时，设置超时为4周
                    originalResponse = originalResponse.newBuilder()
                            .header("Cache-Control", "public, only-if-cached, max-stale=" + maxStale)
                            .removeHeader("Pragma")
                            .build();
                }
                return originalResponse;
            }
        };
        // The same interceptor runs as a network interceptor, which sees responses before caching,
        // and as an application interceptor, which also sees cache hits.
        builder.addNetworkInterceptor(cacheInterceptor);
        builder.addInterceptor(new AuthHeaderInterceptor(ApplicationEntrance.getInstance()));
        builder.sslSocketFactory(SslHelper.getSslSocketFactory(), SslHelper.getTrustManager());
        builder.hostnameVerifier(SslHelper.getHostnameVerifier());
        builder.addInterceptor(cacheInterceptor);
        builder.cache(cache);
        builder.connectTimeout(10, TimeUnit.SECONDS);
        builder.readTimeout(20, TimeUnit.SECONDS);
        builder.writeTimeout(20, TimeUnit.SECONDS);
        builder.retryOnConnectionFailure(true);
        // The system property taojin.server (e.g. http://127.0.0.1:8080), read at each request,
        // sends every request there.
        builder.addInterceptor(chain -> {
            // An unset or unparsable property gives a null HttpUrl, leaving the request unchanged.
            // Otherwise only scheme, host and port are swapped, and path and query are kept.
            HttpUrl server = HttpUrl.parse(System.getProperty("taojin.server", ""));
            return chain.proceed(server == null ? chain.request() : chain.request().newBuilder().url(chain.request().url()
                    .newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build()).build());
        });
        okHttpClient = builder.build();
    }

    private void initRetrofit(){
        // Relative paths in ApiService resolve against this base URL, which ends in a slash as
        // Retrofit requires.
        retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/api/")
                .client(okHttpClient)
                .addConverterFactory(ApiConverterFactory.createDefault())  //使用自定
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public ApiService createApi(){
       // Each call builds a new proxy, but all of them share this client and its cache.
       return  retrofit.create(ApiService.class);
    }



}
