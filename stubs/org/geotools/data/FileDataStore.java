// Stand-in for GeoTools' org.geotools.data.FileDataStore, for shapefiles only. It reads the .shp
// itself; the ESRI geometry API (esri-geometry-api) decodes each record's shape, which is handed
// on to JTS (jts-core) as WKT.
package org.geotools.data;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.WktExportFlags;
import org.geotools.data.simple.SimpleFeatureIterator;
import org.geotools.data.simple.SimpleFeatureSource;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.io.ParseException;
import org.locationtech.jts.io.WKTReader;
import org.opengis.feature.simple.SimpleFeature;

public class FileDataStore {

    private final List<SimpleFeature> features = new ArrayList<>();

    /** Reads every record of the .shp; a missing, short or malformed file throws IOException. */
    FileDataStore(File file) throws IOException {
        ByteBuffer buffer = ByteBuffer.wrap(Files.readAllBytes(file.toPath()));
        WKTReader reader = new WKTReader();
        try {
            // The 100-byte header starts with the file code 9994 and gives the file's length in
            // 16-bit words at byte 24, both big-endian.
            if (buffer.getInt(0) != 9994) {
                throw new IOException("Not a shapefile: " + file);
            }
            int end = buffer.getInt(24) * 2;
            buffer.position(100);
            while (buffer.position() < end) {
                // Each record has a big-endian record number and content length in 16-bit words,
                // then the content: an ESRI shape, whose little-endian type 0 is the Null shape.
                buffer.getInt();
                byte[] content = new byte[buffer.getInt() * 2];
                buffer.get(content);
                Geometry geometry = ByteBuffer.wrap(content).order(ByteOrder.LITTLE_ENDIAN).getInt() == 0
                        ? null
                        : reader.read(GeometryEngine.geometryToWkt(
                                GeometryEngine.geometryFromEsriShape(content,
                                        com.esri.core.geometry.Geometry.Type.Unknown),
                                WktExportFlags.wktExportDefaults));
                features.add(() -> geometry);
            }
        } catch (RuntimeException | ParseException e) {
            throw new IOException("Unreadable shapefile: " + file, e);
        }
    }

    public SimpleFeatureSource getFeatureSource() {
        // Source and collection both stand for all the features read.
        return () -> () -> new SimpleFeatureIterator(features.iterator());
    }

    public void dispose() {
        // The file was read whole and closed when the store was made, so nothing is held open.
    }
}
