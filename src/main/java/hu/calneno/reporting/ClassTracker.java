package hu.calneno.reporting;

import java.util.Hashtable;

/**
 * The ids that classes register with their log tags, by class name; error reports print a class's
 * id beside it.
 */
public final class ClassTracker {

    private static final Hashtable ids = new Hashtable();

    private ClassTracker() {
    }

    public static void register(final Class type, final int id) {
        ids.put(type.getName(), Integer.toHexString(id));
    }

    /**
     * Takes a binary or an internal ("a/b/C") class name; gives null for a class never registered.
     */
    public static String lookup(final String className) {
        return (String) ids.get(className.replace('/', '.'));
    }

    public static void track(final Class type) {
        if (lookup(type.getName()) == null) {
            register(type, 0);
        }
    }
}
