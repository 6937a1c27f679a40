package hu.gs3.android.pfm.icsekklibrary.data.exception;

import java.net.UnknownHostException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.HttpException;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class RXErrorHandler<T> implements Func1<Throwable, Observable<? extends T>> {

    private static final Logger logger = LoggerFactory.getLogger(RXErrorHandler.class);

    /**
     * Static and public, so all handlers share one count across repositories and result types;
     * within this class it is reset when a login error is reported or a retry succeeds.
     */
    public static volatile int loginCounter = 0;

    public interface LoginError<T> {
        Observable<T> loginError();
    }

    private final LoginError<T> loginError;

    public RXErrorHandler(LoginError<T> loginError) {
        this.loginError = loginError;
    }

    @Override
    public Observable<? extends T> call(Throwable throwable) {
        Observable<? extends T> result;
        // A DNS failure is reported as NO_INTERNET; any other non-auth error becomes UNKNOWN,
        // keeping the original as cause.
        if (throwable instanceof UnknownHostException) {
            result = Observable.error(new PfmException(throwable.getMessage(), throwable, ErrorCode.NO_INTERNET.getCode()));
        } else if (throwable instanceof HttpException && (((HttpException) throwable).code() == 401 || ((HttpException) throwable).code() == 600)) {
            // Retry through a fresh login at most twice, then report a login error
            int count;
            synchronized (RXErrorHandler.class) {
                count = ++loginCounter;
                if (count > 2) {
                    loginCounter = 0;
                }
            }
            if (count <= 2) {
                logger.error("Login 401 or 600 error. Re login, count: {}", count);
                // a retry that succeeds ends the count, so a later 401 gets its re-logins again
                result = loginError.loginError().doOnNext(new Action1<T>() {
                    @Override
                    public void call(T value) {
                        loginCounter = 0;
                    }
                });
            } else {
                result = Observable.error(new PfmException(throwable.getMessage(), throwable, ErrorCode.LOGIN_ERROR.getCode()));
            }
        } else {
            result = Observable.error(new PfmException(throwable.getMessage(), throwable, ErrorCode.UNKNOWN.getCode()));
        }
        return result;
    }
}
