/*
 * Base for typed REST clients. The constructor builds one OkHttp client with body-level logging
 * and a cookie jar backed by the persistent cookie store. It then either adds the mock asset
 * interceptor or installs the certificate manager's SSL socket factory, and finally builds
 * Retrofit with RxJava call adapters and Gson. Subclasses supply the service interface, and
 * getService returns the proxy created from it.
 */
package hu.gs3.android.pfm.icsekklibrary.data.api;

import android.content.Context;

import hu.gs3.android.pfm.icsekklibrary.R;
import hu.gs3.android.pfm.icsekklibrary.data.store.PersistentCookieStore;
import hu.gs3.android.pfm.icsekklibrary.data.store.PreferencesProvider;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.util.ErrorResolver;

import java.net.CookieManager;
import java.net.CookiePolicy;


import okhttp3.JavaNetCookieJar;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.GsonConverterFactory;
import retrofit2.Retrofit;
import retrofit2.RxJavaCallAdapterFactory;

/*
    Rest client base class for other rest clients. Set up okhttp and configure it and gives service interface for proxy call.
    retrofit: rest client
    okhttp: logging, mock api testing
 */
public abstract class RestClient<T> implements HttpLoggingInterceptor.Logger {

    private static final Logger logger = LoggerFactory.getLogger(RestClient.class);

    private final Context context;

    private T service;

    private Retrofit retrofit = null;

    protected RestClient(Context context) {
        this.context = context;
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(this);
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        // ACCEPT_ALL keeps every cookie the server sends, and the cookies are shared across
        // clients through the PersistentCookieStore singleton.
        CookieManager cookieManager = new CookieManager(
                PersistentCookieStore.getInstance(context),
                CookiePolicy.ACCEPT_ALL);
        OkHttpClient okHttpClient = new OkHttpClient.Builder().addInterceptor(
                httpLoggingInterceptor)
                .cookieJar(new JavaNetCookieJar(cookieManager))
                .build();
        // Any exception while building the client is logged and rethrown.
        try {
            // Enabling mock api interceptor.
            if (context.getResources().getBoolean(R.bool.is_enable_mock_api)) {
                // Added after the logging interceptor, so both the requests and the mock responses
                // are still logged while MockApi answers without going to the network.
                okHttpClient = okHttpClient.newBuilder().addInterceptor(new MockApi(context)).build();
            } else {
                okHttpClient = okHttpClient.newBuilder().sslSocketFactory(new CertManager().getSslSocketFactory())
                        .build();
            }

            // The base URL comes from PreferencesProvider, so PfmApplication.onCreate has to have
            // stored it before any client is created.
            retrofit = new Retrofit.Builder()
                    .baseUrl(PreferencesProvider.getInstance(context).getBaseUrl())
                    .client(okHttpClient)
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create()).build();
        } catch (Exception e) {
            ErrorResolver.logExceptionTrackStace(e);
            throw new IllegalStateException("Rest client setup failed", e);
        }
        // Unchecked cast that relies on T matching the class returned by getServiceInterface.
        service = (T) retrofit.create(getServiceInterface());
    }

    /**
     * Invoked from this base constructor, before any subclass fields are assigned.
     */
    protected abstract Class getServiceInterface();

    public T getService() {
        return service;
    }

    public Context getContext() {
        return context;
    }

    /*
        OkHttp logging method.
    */
    @Override
    public void log(String message) {
        logger.debug("OkHttp: {}", message);
    }
}
