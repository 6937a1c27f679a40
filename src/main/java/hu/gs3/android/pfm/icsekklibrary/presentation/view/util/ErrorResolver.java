/*
 * Turns a throwable into a user-facing message and writes its diagnostics to the log. Constructing
 * a resolver logs the throwable at once, and resolveErrorMessage later looks up the message text
 * through the stored context.
 */
package hu.gs3.android.pfm.icsekklibrary.presentation.view.util;

import android.content.Context;

import hu.gs3.android.pfm.icsekklibrary.R;
import hu.gs3.android.pfm.icsekklibrary.data.exception.PfmException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ErrorResolver {
    private static final Logger logger = LoggerFactory.getLogger(ErrorResolver.class);
    private final Context context;
    private final Throwable throwable;

    public ErrorResolver(Context context, Throwable throwable) {
        this.context = context;
        this.throwable = throwable;
        logExceptionTrackStace(throwable);
    }

    /**
     * Writes exception data to log output.
     *
     * @param th - the throwable to log the stack trace
     */
    public static void logExceptionTrackStace(Throwable th) {
        // For a PfmException the error code is logged first. Each stack frame is then logged as
        // file, method and line, without the exception message.
        if (th instanceof PfmException) {
            PfmException pfmException = (PfmException) th;
            logger.error("Error type: {}", pfmException.getErrorCodeEnum().toString());
        }
        for (StackTraceElement el : th.getStackTrace()) {
            logger.error("Stack trace: {}, {}, {}", el.getFileName(), el.getMethodName(), el.getLineNumber());
        }

    }

    /**
     * Resolves an error message. Every error, {@link PfmException} included, currently resolves to
     * the unknown error string.
     */
    public String resolveErrorMessage() {

        String result;
        if (throwable instanceof PfmException) {
            PfmException pfmException = (PfmException) throwable;
            // Cases keyed on error codes go before default. Each case must assign result, because
            // Java requires result to be definitely assigned before the return.
            switch (pfmException.getErrorCodeEnum()) {

                default:
                    result = context.getString(R.string.unknown_error);
            }
        } else {
            result = context.getString(R.string.unknown_error);
        }
        return result;
    }
}
