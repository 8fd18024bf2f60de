// Stand-in for GeoTools' org.geotools.data.simple.SimpleFeatureIterator, over the features that a
// FileDataStore has read.
package org.geotools.data.simple;

import java.util.Iterator;

import org.opengis.feature.simple.SimpleFeature;

public class SimpleFeatureIterator {

    private final Iterator<SimpleFeature> features;

    public SimpleFeatureIterator(Iterator<SimpleFeature> features) {
        this.features = features;
    }

    public boolean hasNext() {
        return features.hasNext();
    }

    public SimpleFeature next() {
        return features.next();
    }

    public void close() {
        // The features are already in memory, so there is nothing to release.
    }
}
