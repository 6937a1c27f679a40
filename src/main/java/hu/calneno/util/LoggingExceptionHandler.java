/*
 * Uncaught-exception handler installed by CheckBase: reports broken classes, logs the throwable as
 * an error, then passes it to the previously default handler.
 */
package hu.calneno.util;

final class LoggingExceptionHandler implements Thread.UncaughtExceptionHandler
{

    @Override
    public void uncaughtException(Thread thread, Throwable throwable)
    {
        if (CheckBase.isClassLoadFailure(throwable))
        {
            CheckBase.reportBrokenClass(throwable.getMessage());
        }
        CheckBase.errorWithCause(CheckBase.tag, "uncaughtException", throwable);
        CheckBase.defaultHandler.uncaughtException(thread, throwable);
    }
}
