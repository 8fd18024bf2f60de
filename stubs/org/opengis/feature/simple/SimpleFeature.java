// Stand-in for the GeoTools-flavoured org.opengis.feature.simple.SimpleFeature, which geoapi 3.0.2
// lacks: one record of a shapefile, read by org.geotools.data.FileDataStore.
package org.opengis.feature.simple;

public interface SimpleFeature {

    /** The record's JTS geometry, or null for a Null shape. */
    Object getDefaultGeometry();
}
