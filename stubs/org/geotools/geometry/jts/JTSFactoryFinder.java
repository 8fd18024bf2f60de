// Stand-in for GeoTools' org.geotools.geometry.jts.JTSFactoryFinder: a plain JTS (jts-core)
// GeometryFactory.
package org.geotools.geometry.jts;

import java.util.Map;

import org.locationtech.jts.geom.GeometryFactory;

public final class JTSFactoryFinder {

    private JTSFactoryFinder() {
    }

    /** No hints are read; callers pass null. */
    public static GeometryFactory getGeometryFactory(Map<?, ?> hints) {
        return new GeometryFactory();
    }
}
