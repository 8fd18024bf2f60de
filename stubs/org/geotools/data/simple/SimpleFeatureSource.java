// Stand-in for GeoTools' org.geotools.data.simple.SimpleFeatureSource: the features of a
// FileDataStore.
package org.geotools.data.simple;

public interface SimpleFeatureSource {

    SimpleFeatureCollection getFeatures();
}
