// Stand-in for GeoTools' org.geotools.data.FileDataStoreFinder: shapefiles are the only format,
// read by FileDataStore.
package org.geotools.data;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

public final class FileDataStoreFinder {

    private FileDataStoreFinder() {
    }

    /** A store for a .shp file, or null when no format fits the file. */
    public static FileDataStore getDataStore(File file) throws IOException {
        if (!file.getName().toLowerCase(Locale.ROOT).endsWith(".shp")) {
            return null;
        }
        return new FileDataStore(file);
    }
}
