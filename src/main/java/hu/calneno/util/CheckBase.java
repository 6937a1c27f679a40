/*
 * Routes log messages to a replaceable LogSink, or to standard output with a level prefix when no
 * sink is set. Every message starts with the simple name of the class held by its LogTag, and
 * createTag registers that class and its number with ClassTracker as the tag is made. Errors also
 * go further: each is queued as a tab-separated line on ErrorReportSender and reported through
 * ErrorReporter with the current Context and user id. A NoClassDefFoundError or
 * ClassNotFoundException adds a separate "broken class" error, and installUncaughtHandler sends
 * uncaught exceptions down the same error path.
 */
package hu.calneno.util;

import android.content.Context;

import hu.calneno.app.UiThreadHelper;
import hu.calneno.payment.ErrorReportSender;
import hu.calneno.session.Database;
import hu.calneno.reporting.ClassTracker;
import hu.calneno.reporting.ErrorReporter;

/**
 * Static logging front end. Each message goes to the installed LogSink, or to standard output when
 * none is set. Errors are also queued for ErrorReportSender and recorded through ErrorReporter.
 */
public final class CheckBase
{

    /**
     * Null until setSink is called; each logging method checks it on every call, so setting it
     * back to null returns output to standard output.
     */
    private static LogSink sink;
    static final LogTag tag = createTag(CheckBase.class, 1103687000);
    /**
     * Captured when the class initialises, which happens before installUncaughtHandler can run, so
     * it holds the handler that was default before LoggingExceptionHandler replaced it and lets
     * that handler still run.
     */
    static final java.lang.Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    
    public static void setSink(LogSink sink1)
    {
        sink = sink1;
    }

    private CheckBase()
    {
    }

    public static void info(LogTag logTag, String message)
    {
        if (sink == null)
        {
            System.out.println((new StringBuilder()).append(tagName(logTag)).append(": ").append(message).toString());
            return;
        } else
        {
            sink.info((new StringBuilder()).append(tagName(logTag)).append(": ").append(message).toString());
            return;
        }
    }

    public static void warning(LogTag logTag, String message)
    {
        if (sink == null)
        {
            // Standard output has no levels, so the level is written as a prefix; the sink gets
            // the same text without it and learns the level from the method called.
            System.out.println((new StringBuilder()).append("warning: ").append(tagName(logTag)).append(": ").append(message).toString());
            return;
        } else
        {
            sink.warning((new StringBuilder()).append(tagName(logTag)).append(": ").append(message).toString());
            return;
        }
    }

    public static void warningWithCause(LogTag logTag, String message, Throwable throwable)
    {
        if (sink == null)
        {
            System.out.println((new StringBuilder()).append("warning: ").append(tagName(logTag)).append(": ").append(message).toString());
            throwable.printStackTrace();
            return;
        } else
        {
            sink.warningWithCause((new StringBuilder()).append(tagName(logTag)).append(": ").append(message).toString(), throwable);
            return;
        }
    }

    public static void errorWithCause(LogTag logTag, String message, Throwable throwable)
    {
        if (sink == null)
        {
            System.out.println((new StringBuilder()).append("error: ").append(tagName(logTag)).append(": ").append(message).toString());
            throwable.printStackTrace();
        } else
        {
            // The sink receives the tag name on its own and the cause appended in parentheses,
            // e.g. "read failed (java.io.IOException: closed)".
            sink.errorWithCause(tagName(logTag), (new StringBuilder()).append(message).append(" (").append(describeThrowable(throwable)).append(")").toString(), throwable);
        }
        // Queued whether or not a sink is set, as tag, message and cause separated by a space and
        // a tab.
        ErrorReportSender.getInstance().enqueue((new StringBuilder()).append(tagName(logTag)).append(" \t").append(message).append(" \t").append(describeThrowable(throwable)).toString());
        recordError((new StringBuilder()).append(tagName(logTag)).append(": ").append(message).toString(), throwable);
        // reportBrokenClass logs through error, so a class-load failure produces a second queued
        // and recorded report.
        if (isClassLoadFailure(throwable))
        {
            reportBrokenClass(throwable.getMessage());
        }
    }

    public static void error(LogTag logTag, String message)
    {
        if (sink == null)
        {
            System.out.println((new StringBuilder()).append("error: ").append(tagName(logTag)).append(": ").append(message).toString());
        } else
        {
            sink.error(tagName(logTag), message);
        }
        ErrorReportSender.getInstance().enqueue((new StringBuilder()).append(tagName(logTag)).append(" \t").append(message).toString());
        recordError((new StringBuilder()).append(tagName(logTag)).append(": ").append(message).toString(), null);
    }

    public static String describeThrowable(Throwable throwable)
    {
        // A null message appears as "null", e.g. "java.lang.IllegalStateException: null".
        return (new StringBuilder()).append(throwable.getClass().getName()).append(": ").append(throwable.getMessage()).toString();
    }

    public static String tagName(LogTag logTag)
    {
        // Classes with the same simple name in different packages print the same tag.
        return logTag.type.getSimpleName();
    }

    public static void installUncaughtHandler()
    {
        Thread.setDefaultUncaughtExceptionHandler(new LoggingExceptionHandler());
    }

    static boolean isClassLoadFailure(Throwable throwable)
    {
        // False for null; callers pass the exception message on as the class name.
        return throwable != null && (throwable instanceof NoClassDefFoundError) || (throwable instanceof ClassNotFoundException);
    }

    static void reportBrokenClass(String className)
    {
        if (className != null)
        {
            // Logged under CheckBase's own tag, with whatever ClassTracker.lookup returns for the
            // name in brackets.
            error(tag, (new StringBuilder()).append("broken class: ").append(className).append(" [").append(ClassTracker.lookup(className)).append("]").toString());
        }
    }

    private static void recordError(String message, Throwable throwable)
    {
        // Runs on every error and reads the Context and the stored user id at that moment.
        Context context = UiThreadHelper.getInstance().getContext();
        String userId = Database.getInstance().getSettings().getUserId(null);
        ErrorReporter.getInstance().report(context, message, throwable, userId);
    }

    // Registers the class with the tracker before handing out its tag.
    public static LogTag createTag(Class type, int id)
    {
        ClassTracker.register(type, id);
        return new LogTag(type);
    }

    private static void checkClass(Object obj)
    {
        if (!(obj instanceof String))
        {
            ClassTracker.track(obj.getClass());
        }
    }
}
