// Stand-in for GeoTools' org.geotools.util.Utilities, written on the JDK alone.
package org.geotools.util;

public final class Utilities {

    private Utilities() {
    }

    /** Throws NullPointerException naming the argument when the object is null. */
    public static void ensureNonNull(String name, Object object) {
        if (object == null) {
            throw new NullPointerException("Argument \"" + name + "\" is null.");
        }
    }
}
