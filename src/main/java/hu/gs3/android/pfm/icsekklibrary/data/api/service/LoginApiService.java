/*
 * Retrofit client for signing in. RestClient gets LoginService, whose one method posts a
 * LoginRequest body to the login path and returns a LoginResponse through an RxJava Observable.
 */
package hu.gs3.android.pfm.icsekklibrary.data.api.service;

import android.content.Context;

import hu.gs3.android.pfm.icsekklibrary.data.api.RestClient;
import hu.gs3.android.pfm.icsekklibrary.data.api.model.login.LoginRequest;
import hu.gs3.android.pfm.icsekklibrary.data.api.model.login.LoginResponse;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public class LoginApiService extends RestClient<LoginApiService.LoginService> {

    public LoginApiService(Context context) {
        super(context);
    }

    @Override
    protected Class getServiceInterface() {
        return LoginService.class;
    }

    public interface LoginService {

        /**
         * The login data travels in the POST body rather than in the URL.
         */
        @POST("pegasus/mobile/login")
        Observable<LoginResponse> login(@Body LoginRequest request);
    }
}
