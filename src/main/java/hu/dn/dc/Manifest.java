/*
 * Holds the custom C2D_MESSAGE permission string for this package.
 */
package hu.dn.dc;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "hu.dn.dc.permission.C2D_MESSAGE";
    }
}
