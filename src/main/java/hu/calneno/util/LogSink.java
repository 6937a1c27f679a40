/*
 * Output target for CheckBase; error methods receive the tag name as a separate argument.
 */
package hu.calneno.util;

public interface LogSink
{

    void info(String s);

    void error(String s, String s1);

    void errorWithCause(String s, String s1, Throwable throwable);

    void warningWithCause(String s, Throwable throwable);

    void warning(String s);
}
