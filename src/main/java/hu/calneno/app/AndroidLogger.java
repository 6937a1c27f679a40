/*
 * Adapts the LogSink interface to Android's Log under one fixed tag. info writes at debug level,
 * the two warning methods at warn level and the two error methods at error level. The variants
 * that take a Throwable pass it on, so Log appends its stack trace. formatStackTrace is a separate
 * helper that cuts a trace down to the frames that match its filter.
 */
package hu.calneno.app;

import android.util.Log;

import hu.calneno.util.CheckBase;
import hu.calneno.util.LogSink;
import hu.calneno.util.LogTag;

public class AndroidLogger implements LogSink {

    private static final String TAG = "xxx";

    private static final LogTag LOG = CheckBase.createTag(AndroidLogger.class, -426280769);

    @Override
    public void info(String message) {
        Log.d(TAG, message);
    }
    
    @Override
    public void warning(String message) {
        Log.w(TAG, message);
    }

    @Override
    public void warningWithCause(String message, Throwable cause) {
        Log.w(TAG, message, cause);
    }
    
    @Override
    public void error(String context, String message) {
        // Only message reaches the log, here and in errorWithCause; context is accepted but not
        // written.
        Log.e(TAG, message);
    }

    @Override
    public void errorWithCause(String context, String message, Throwable cause) {
        Log.e(TAG, message, cause);
    }

    /**
     * Keeps only frames whose class name contains "hu.calneno" or "activities", each as
     * "\nClass.method" without line numbers. Returns "" when no frame matches.
     */
    protected String formatStackTrace(Throwable cause) {
        final StringBuffer buffer = new StringBuffer();
        final StackTraceElement[] elements = cause.getStackTrace();

        for (int i = 0; i < elements.length; i++) {
            final StackTraceElement element = elements[i];
            final String clazz = element.getClassName();
            
            // indexOf below zero means the substring is absent, so a frame is kept when either
            // substring appears anywhere in its class name.
            if (clazz.indexOf("hu.calneno") < 0 && clazz.indexOf("activities") < 0)
                continue;

            final String method = element.getMethodName();
            final String description = clazz + "." + method;

            buffer.append("\n" + description);
        }

        return buffer.toString();
    }
}
