/*
 * Base class for data stores that need a logged-in customer before calling the API. It gives
 * subclasses the context, a cache taken from CacheStore and a Gson instance. login checks the
 * logged flag kept in CustomerDataStore. If the flag is unset, it sends a login request and chains
 * LoginResponseProcessing onto the response. Otherwise it emits a single null, so callers can
 * chain on the result the same way in both cases.
 */
package hu.gs3.android.pfm.icsekklibrary.data.repository.datastore;

import android.content.Context;
import android.os.Build;

import com.google.gson.Gson;

import hu.gs3.android.pfm.icsekklibrary.data.api.model.login.LoginRequest;
import hu.gs3.android.pfm.icsekklibrary.data.api.model.login.LoginRequestData;
import hu.gs3.android.pfm.icsekklibrary.data.api.service.LoginApiService;
import hu.gs3.android.pfm.icsekklibrary.data.entity.tenant.TenantEnum;
import hu.gs3.android.pfm.icsekklibrary.data.store.CacheStore;
import hu.gs3.android.pfm.icsekklibrary.data.store.CustomerDataStore;
import hu.gs3.android.pfm.icsekklibrary.data.store.cache.Cache;
import hu.gs3.android.pfm.icsekklibrary.data.util.SSOTokenBuilder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.Observable;

public abstract class DataStoreFactory {

    /**
     * Package-private and static so that DbUpdater and LoginResponseProcessing can log through the
     * same logger.
     */
    final static Logger logger = LoggerFactory.getLogger(DataStoreFactory.class);

    /**
     * Package-private because LoginResponseProcessing reads it directly as well as through
     * getContext().
     */
    final Context context;
    private final Cache cache;
    private final Gson gson;

    public DataStoreFactory(Context context) {
        this.context = context;
        // Fetched once, when the object is constructed, rather than on every getCache() call.
        this.cache= CacheStore.getInstance().getCache();
        this.gson = new Gson();
    }

    protected Context getContext() {
        return context;
    }

    /**
     * The field is a raw Cache, so it is returned here as Cache<String, String> without a type
     * check.
     */
    protected Cache<String, String> getCache() {
        return cache;
    }

    protected Gson getGson() {
        return gson;
    }

    /**
     * Returns an observable that finishes once the customer is logged in and any follow-up
     * metadata sync has run. Nothing happens until a caller subscribes to it.
     */
    protected Observable<Void> login(String customerId) {
        logger.debug("Check customer is logged, customer id: {}", customerId);
        Observable<Void> loginObservable;
        CustomerDataStore customerDataStore= CustomerDataStore.getInstance(getContext());

        boolean isLogged= customerDataStore.isLogged();
        logger.debug("Customer is logged: {}", isLogged);
        if(!isLogged) {
            logger.debug("Customer login");
            LoginApiService loginApiService= new LoginApiService(getContext());
            LoginApiService.LoginService loginService= (LoginApiService.LoginService) loginApiService.getService();
            LoginRequest loginRequest= buildLoginRequest(customerId);
            // flatMap makes the returned observable wait for the login response and for the sync
            // observable that LoginResponseProcessing builds from it.
            loginObservable= loginService.login(loginRequest).flatMap(new LoginResponseProcessing(this));
        } else {
            // Emits one null item and then completes, so downstream operators still receive a
            // value when no login is needed.
            loginObservable= Observable.just(null);
        }
        return loginObservable;
    }

    private LoginRequest buildLoginRequest(String customerId) {
        CustomerDataStore customerDataStore= CustomerDataStore.getInstance(getContext());
        LoginRequest loginRequest= new LoginRequest();
        LoginRequestData loginRequestData= new LoginRequestData();
        // Sends the stored last-modify dates, which DbUpdater sets after each sync and clears to
        // an empty string after a failed database update.
        loginRequestData.getMobileLoginRequest().setTagLastModifyDate(customerDataStore.getTagsLastModifyDate());
        loginRequestData.getMobileLoginRequest().setCategoryLastModifyDate(customerDataStore.getCategoriesLastModifyDate());
        loginRequestData.getMobileLoginRequest().setPartnerLastModifyDate(customerDataStore.getPartnerLastModifyDate());
        loginRequestData.getMobileLoginRequest().setLoginId(customerId);
        loginRequestData.getMobileLoginRequest().setInstituteId(TenantEnum.ICSEKK.getTenantId());
        // The same timestamp goes into both the request and the SSO token, so the two must be
        // built from this single value.
        long timestampId= System.currentTimeMillis();
        loginRequestData.getMobileLoginRequest().setTimestamp(timestampId);
        logger.debug("Generate sso token");
        String ssoToken= new SSOTokenBuilder(getContext())
                .setCustomerId(customerId)
                .setTenantId(TenantEnum.ICSEKK.getTenantId())
                .setTimestampId(timestampId)
                .generateToken();
        logger.debug("Generated sso token");
        loginRequestData.getMobileLoginRequest().setSsoToken(ssoToken);
        // Produces a value such as "Android#8.1.0#7", with the device's OS release between the
        // separators.
        loginRequestData.getMobileLoginRequest().setPlatform("Android#"+Build.VERSION.RELEASE+"#7");
        loginRequest.setData(loginRequestData);
        return loginRequest;
    }
}
