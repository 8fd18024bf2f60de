/*
 * Static helpers for string-based spatial and data preprocessing: they normalise date strings,
 * pull the first coordinate out of POINT text, dump shapefile geometries to a one-column WKT CSV,
 * and buffer, intersect, measure or reproject geometries given as WKT. Each call builds its own
 * readers, formatters and factories, so the methods share no state and need no call order. The
 * public intersection and intersects methods handle GeometryCollection inputs by recursing into
 * the private overloads, which work member by member. Most string methods turn parse failures into
 * a marker return value rather than an exception; the CRS methods instead declare and propagate
 * GeoTools errors.
 */
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.geotools.data.FileDataStore;
import org.geotools.data.FileDataStoreFinder;
import org.geotools.data.simple.SimpleFeatureIterator;
import org.geotools.geometry.jts.JTS;
import org.geotools.geometry.jts.JTSFactoryFinder;
import org.geotools.referencing.CRS;
import org.geotools.referencing.crs.DefaultGeographicCRS;
import org.geotools.util.Utilities;
import org.locationtech.jts.geom.Envelope;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryCollection;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.MultiPolygon;
import org.locationtech.jts.geom.Polygon;
import org.locationtech.jts.io.ParseException;
import org.locationtech.jts.io.WKTReader;
import org.locationtech.jts.io.WKTWriter;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.geometry.MismatchedDimensionException;
import org.opengis.referencing.FactoryException;
import org.opengis.referencing.NoSuchAuthorityCodeException;
import org.opengis.referencing.crs.CoordinateReferenceSystem;
import org.opengis.referencing.operation.MathTransform;
import org.opengis.referencing.operation.TransformException;

public class PreprocessingF {


    /**
     * Strips the "POINT " prefix and the parentheses, then splits on runs of spaces and returns
     * the first number token, i.e. the first WKT coordinate: "POINT (12.5 41.9)" gives "12.5".
     */
    public static String parsePointLatF(String s) {
        return s.replace("POINT ", "").replace('(', ' ').replace(')', ' ').trim().split(" +")[0];
    }

    /**
     * Same steps as parsePointLatF, so it also returns the first coordinate token.
     */
    public static String parsePointLatF1(String s) {
        return s.replace("POINT ", "").replace('(', ' ').replace(')', ' ').trim().split(" +")[0];
    }

    /**
     * Chooses a parser by input length: 14 characters means yyyyMMddHHmmss, 8 means yyyyMMdd, more
     * than 10 means the ISO form with 'T', and anything else yyyy-MM-dd; the result is always
     * re-emitted as yyyy-MM-dd, so time parts are dropped.
     */
    public static String formatDate(String dateString) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdfnew = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMddHHmmss");
        SimpleDateFormat sdf3 = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date ;
            // The length check sits inside the try, so a null input is caught too, and the method
            // returns null after printing the trace.
            if(dateString.length()==14) {
                date= sdf2.parse(dateString);
            }
            else if(dateString.length()==8){
                date= sdf3.parse(dateString);
            }
            else {
                if(dateString.length() >10)
                    date = sdfnew.parse(dateString);
                else
                    date = sdf.parse(dateString);
            }

            return outputFormat.format(date);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after a failed parse: the caller gets the original string back unchanged
        // rather than an exception.
        return dateString;
    }

    public static String convertShapefileToCSV(String shapefilePath) {
        // A trailing ".shp" in any case gives way to ".csv", and any other path gets ".csv" added,
        // so the CSV lands beside the shapefile and never overwrites it.
        String csvFilePath = shapefilePath.replaceFirst("(?i)\\.shp$", "") + ".csv";
        FileDataStore dataStore = null;
        SimpleFeatureIterator iterator = null;

        // Only each feature's default geometry is written as WKT, one per line; features with no
        // geometry are skipped, and other attributes are ignored.
        try {
            dataStore = FileDataStoreFinder.getDataStore(new File(shapefilePath));
            try (BufferedWriter writer = new BufferedWriter(new FileWriter(csvFilePath))) {
                writer.write("WKT_GEOMETRY\n"); // Header
                iterator = dataStore.getFeatureSource().getFeatures().features();
                while (iterator.hasNext()) {
                    SimpleFeature feature = iterator.next();
                    Geometry geometry = (Geometry) feature.getDefaultGeometry();
                    if (geometry != null) {
                        writer.write(geometry.toText());
                        writer.write("\n");
                    }
                }
            }
            System.out.println("Shapefile (geometry only) converted to CSV successfully.");
            // Returns the CSV path on success and null on any IOException; the finally block
            // closes the iterator and disposes the data store on both paths.
            return csvFilePath;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (iterator != null) {
                iterator.close();
            }
            if (dataStore != null) {
                dataStore.dispose();
            }
        }
    }

    /**
     * Works for any geometry type, not only polygons, by reading its cached envelope; values use
     * six decimals and the default locale's number format.
     */
    public static String getBoundingBoxOfPolygon(String wkt) {
        try {
            WKTReader reader = new WKTReader();
            Geometry geom = reader.read(wkt);
            Envelope bbox = geom.getEnvelopeInternal();
            return String.format("Min X: %.6f, Min Y: %.6f, Max X: %.6f, Max Y: %.6f",
                    bbox.getMinX(), bbox.getMinY(), bbox.getMaxX(), bbox.getMaxY());
        } catch (Exception e) {
            e.printStackTrace();
            return "Invalid WKT geometry";
        }
    }

    /**
     * Buffers by a fixed distance of 10 in the geometry's own coordinate units, so for
     * longitude/latitude data that means 10 degrees.
     */
    public static String getBufferedGeometry(String wkt) {
        try {
            WKTReader reader = new WKTReader();
            Geometry geom = reader.read(wkt);
            Geometry bufferedGeom = geom.buffer(10);
            // Return bufferedGeom
            WKTWriter writer = new WKTWriter();
            return writer.write(bufferedGeom);

        } catch (Exception e) {
            e.printStackTrace();
            return "Invalid WKT geometry";
        }
    }

    /**
     * Any failure, including a non-numeric distance from Double.parseDouble, yields the same
     * "Invalid WKT geometry" marker; a negative distance shrinks polygons instead of growing them.
     */
    public static String getBufferedGeomForGivenDist(String wkt, String numStr) {
        try{
            WKTReader reader = new WKTReader();
            Geometry geom = reader.read(wkt);
            Geometry bufferedGeom = geom.buffer(Double.parseDouble(numStr));
            WKTWriter writer = new WKTWriter();
            return writer.write(bufferedGeom);
        }
        catch (Exception e) {
            e.printStackTrace();
            return "Invalid WKT geometry";
        }
    }

    /**
     * Transforms from GeoTools' built-in WGS84, which is longitude-first, to the EPSG:4326 decoded
     * by CRS.decode; if the decoded CRS uses latitude-first axis order, the net effect is a swap
     * of each coordinate pair.
     */
    public static String setGeometryToCRS(String wkt)
            throws MismatchedDimensionException, TransformException, ParseException,
            NoSuchAuthorityCodeException, FactoryException {
        GeometryFactory gf = JTSFactoryFinder.getGeometryFactory(null);
        String sourceCRS = "EPSG:4326";
        DefaultGeographicCRS sourceDCRS = DefaultGeographicCRS.WGS84;
        CoordinateReferenceSystem sourceDecodedCRS = CRS.decode(sourceCRS);
        WKTReader reader = new WKTReader(gf);
        Geometry geometry = reader.read(wkt);
        // The lenient flag lets findMathTransform return a transform even when datum-shift
        // information is missing instead of failing.
        MathTransform mathTransform = CRS.findMathTransform(sourceDCRS, sourceDecodedCRS, true);
        return JTS.transform(geometry, mathTransform).toString();
    }

    /**
     * The source is always GeoTools' longitude-first WGS84 and the target is the trimmed authority
     * code, for example "EPSG:3857"; no lenient flag is passed here.
     */
    public static String setGeometryToCRSForGivenCode(String wkt,String code)
            throws MismatchedDimensionException, TransformException, ParseException,
            NoSuchAuthorityCodeException, FactoryException {
        GeometryFactory gf = JTSFactoryFinder.getGeometryFactory(null);
        DefaultGeographicCRS sourceDCRS = DefaultGeographicCRS.WGS84;
        WKTReader reader = new WKTReader(gf);
        Geometry geometry = reader.read(wkt);
        MathTransform mathTransform = CRS.findMathTransform(sourceDCRS,CRS.decode(code.trim()));
        return JTS.transform(geometry, mathTransform).toString();
    }
    /**
     * Both CRSs come from authority codes, so input coordinates must follow the axis order that
     * CRS.decode gives the source code.
     */
    public static String setGeomToCRSForGivenSourceTargetCodes(String wkt,String code1,String code2)
            throws MismatchedDimensionException, TransformException, ParseException,
            NoSuchAuthorityCodeException, FactoryException {
        GeometryFactory gf = JTSFactoryFinder.getGeometryFactory(null);
        CoordinateReferenceSystem sourceDecodedCRS = CRS.decode(code1.trim());
        WKTReader reader = new WKTReader(gf);
        Geometry geometry = reader.read(wkt);
        MathTransform mathTransform = CRS.findMathTransform(sourceDecodedCRS,CRS.decode(code2.trim()));
        return JTS.transform(geometry, mathTransform).toString();
    }

    /**
     * Halves the parsed number: "7" gives "3.5"; a non-numeric input throws NumberFormatException.
     */
    public static String divideGivenInput(String input) {
        return String.valueOf(Double.parseDouble(input)/2);
    }

    /**
     * Adds 2 rather than summing several inputs: "3" gives "5.0".
     */
    public static String sumGivenInput(String input) {
        return String.valueOf(Double.parseDouble(input)+2);
    }


    /**
     * Multiplies by 10: "1.5" gives "15.0".
     */
    public static String multiplyGivenInput(String input) {
        return String.valueOf(Double.parseDouble(input)*10);
    }

    /**
     * Plain JTS intersection of the two parsed geometries; an unparseable input returns an empty
     * string.
     */
    public static String getGeometryIntersection(String geom1, String geom2) {
        GeometryFactory geometryFactory = JTSFactoryFinder.getGeometryFactory(null);
        WKTReader wktReader = new WKTReader(geometryFactory);
        try {
            return wktReader.read(geom1).intersection(wktReader.read(geom2)).toString().trim();
        } catch (ParseException e) {
            return "";
        }
    }

    /**
     * Handles collections member by member through the private intersection overloads; for
     * example, a collection and a polygon give a GeometryCollection of the non-empty pieces each
     * member shares with the polygon.
     */
    public static String intersectionGeom(String geom1, String geom2) {
        GeometryFactory geometryFactory = JTSFactoryFinder.getGeometryFactory(null);
        WKTReader wktReader = new WKTReader(geometryFactory);
        try {
            Geometry g1 = wktReader.read(geom1);
            Geometry g2 = wktReader.read(geom2);
            if(g1 instanceof GeometryCollection) {
                if(g2 instanceof GeometryCollection) {
                  return intersection((GeometryCollection) g1, (GeometryCollection) g2).toString().trim();
                }
                else {
                    List<Geometry> intersections = intersection((GeometryCollection) g1, g2);
                    return g1.getFactory().createGeometryCollection(GeometryFactory.toGeometryArray(intersections)).toString().trim();
                }
            }
            if(g2 instanceof GeometryCollection) {
                // The collection is passed first because only that overload accepts it; the pieces
                // are the same either way, but the result still uses g1's factory.
                List<Geometry> intersections = intersection((GeometryCollection) g2, g1);
                return g1.getFactory().createGeometryCollection(GeometryFactory.toGeometryArray(intersections)).toString().trim();
            }
            return g1.intersection(g2).toString().trim();
        } catch (ParseException e) {
            return "";
        }
    }
    /**
     * Rejects null arguments through Utilities.ensureNonNull, then dispatches on whether each side
     * is a collection; the answer is true as soon as any member pair intersects.
     */
    public static boolean intersects(Geometry g1, Geometry g2) {
        Utilities.ensureNonNull("g1", g1);
        Utilities.ensureNonNull("g2", g2);
        if (g1 instanceof GeometryCollection) {
            if (g2 instanceof GeometryCollection) {
                return intersects((GeometryCollection) g1, (GeometryCollection) g2);
            }
            return intersects((GeometryCollection) g1, g2);
        } else if (g2 instanceof GeometryCollection) {
            return intersects((GeometryCollection) g2, g1);
        } else {
            return g1.intersects(g2);
        }
    }
    /**
     * Short-circuits on the first member that intersects g; an empty collection gives false.
     */
    private static boolean intersects(GeometryCollection gc, Geometry g) {
        for (int i = 0, n = gc.getNumGeometries(); i < n; ++i) {
            if (gc.getGeometryN(i).intersects(g)) return true;
        }
        return false;
    }
    /**
     * Nested iterations over the two geometry collections.
     */
    private static boolean intersects(GeometryCollection g1, GeometryCollection g2) {

        // for each geometry in g1
        for (int i = 0, n = g1.getNumGeometries(); i < n; ++i) {
            // Each member of g1 is tested against the whole of g2, so this covers every member
            // pair.
            if (intersects(g2,g1.getGeometryN(i))) return true;
        }
        return false;
    }
    /**
     * Same dispatch as intersects, but collects pieces; when either side is a collection, the
     * result is a flat GeometryCollection built with g1's factory.
     */
    public static Geometry intersection(Geometry g1, Geometry g2) {
        if (g1 instanceof GeometryCollection) {
            if (g2 instanceof GeometryCollection) {
                return intersection((GeometryCollection) g1, (GeometryCollection) g2);
            }
            List<Geometry> intersections = intersection((GeometryCollection) g1, g2);
            return g1.getFactory().createGeometryCollection(GeometryFactory.toGeometryArray(intersections));
        } else if (g2 instanceof GeometryCollection) {
            List<Geometry> intersections = intersection((GeometryCollection) g2, g1);
            return g1.getFactory().createGeometryCollection(GeometryFactory.toGeometryArray(intersections));
        } else {
            return g1.intersection(g2);
        }
    }

    private static List<Geometry> intersection(GeometryCollection g1, Geometry g2) {
        List<Geometry> intersections = new ArrayList<Geometry>();
        for (int i = 0, n = g1.getNumGeometries(); i < n; ++i) {
            // Each member's intersection goes through collect, so empty results are dropped and
            // multi-part results are split into their parts.
            collect(g1.getGeometryN(i).intersection(g2), intersections);
        }
        return intersections;
    }


    private static GeometryCollection intersection(GeometryCollection g1, GeometryCollection g2) {

        List<Geometry> intersections = new ArrayList<Geometry>();
        // for each geometry in g1
        for (int i = 0, n = g1.getNumGeometries(); i < n; ++i) {
            // Reuses the single-collection overload with g2 as the collection, appending each
            // member's pieces to one flat list.
            intersections.addAll(intersection(g2,g1.getGeometryN(i)));
        }
        return g1.getFactory().createGeometryCollection(GeometryFactory.toGeometryArray(intersections));
    }
    /**
     * Flattens one level only: a MultiPolygon result, itself a GeometryCollection, contributes its
     * polygons individually, while deeper nesting is kept as is; if every piece is empty, callers
     * end up with an empty GeometryCollection.
     */
    private static void collect(Geometry geometry, List<Geometry> collection) {
        if (geometry instanceof GeometryCollection) {
            GeometryCollection gc = (GeometryCollection) geometry;
            for (int i = 0; i < gc.getNumGeometries(); i++) {
                Geometry partGeometry = gc.getGeometryN(i);
                if (!partGeometry.isEmpty()) collection.add(partGeometry);
            }
        } else {
            if (!geometry.isEmpty()) collection.add(geometry);
        }
    }

    /**
     * Normalises polygonal input: a Polygon is returned as is, and a MultiPolygon or a collection
     * of polygons and multipolygons becomes one MultiPolygon; any other type, including a nested
     * GeometryCollection, throws with its class name.
     */
    public static Geometry unrollGeometries(Geometry geometry) throws IllegalArgumentException {
        if (geometry == null) {
            return null;
        }
        if (geometry instanceof Polygon) {
            return geometry;
        } else if (geometry instanceof MultiPolygon) {
            return geometry.getFactory()
                    .createMultiPolygon(unrollGeometries((MultiPolygon) geometry).toArray(new Polygon[0]));
        } else if (geometry instanceof GeometryCollection) {
            List<Polygon> list = new ArrayList<>();
            GeometryCollection gc = (GeometryCollection) geometry;
            for (int i = 0; i < gc.getNumGeometries(); i++) {
                Geometry sub_geom = gc.getGeometryN(i);
                if (sub_geom instanceof Polygon) {
                    list.add((Polygon) sub_geom);
                } else if (sub_geom instanceof MultiPolygon) {
                    list.addAll(unrollGeometries((MultiPolygon) sub_geom));
                } else {
                    throw new IllegalArgumentException(sub_geom.getClass().toString());
                }
            }
            return geometry.getFactory().createMultiPolygon(list.toArray(new Polygon[0]));
        }
        throw new IllegalArgumentException(geometry.getClass().toString());
    }

    /**
     * The cast holds because every member of a MultiPolygon is a Polygon.
     */
    private static List<Polygon> unrollGeometries(MultiPolygon geometry) {
        List<Polygon> list = new ArrayList<>();
        for (int i = 0; i < geometry.getNumGeometries(); i++) {
            list.add((Polygon) geometry.getGeometryN(i));
        }
        return list;
    }

    /**
     * Returns its input unchanged; the declared exceptions are never thrown by this body.
     */
    public static String ConvertToCRS(String geom) throws NoSuchAuthorityCodeException, FactoryException {
        return geom;
    }

}
