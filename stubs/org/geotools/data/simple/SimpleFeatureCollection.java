// Stand-in for GeoTools' org.geotools.data.simple.SimpleFeatureCollection: the features of a
// FileDataStore, walked with a SimpleFeatureIterator.
package org.geotools.data.simple;

public interface SimpleFeatureCollection {

    SimpleFeatureIterator features();
}
