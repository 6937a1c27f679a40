/*
 * Holds the class whose simple name CheckBase prints before each message.
 */
package hu.calneno.util;

public final class LogTag
{

    final Class type;

    LogTag(Class class1)
    {
        type = class1;
    }
}
