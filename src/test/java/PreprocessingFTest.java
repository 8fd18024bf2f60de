import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.MultiPolygon;
import org.locationtech.jts.io.WKTReader;
import org.opengis.referencing.FactoryException;

class PreprocessingFTest {

    /**
     * SQUARE spans 0..2 and SHIFTED spans 1..3, so their intersection is OVERLAP, the unit square
     * from 1 to 2.
     */
    private static final String SQUARE = "POLYGON ((0 0, 2 0, 2 2, 0 2, 0 0))";
    private static final String SHIFTED = "POLYGON ((1 1, 3 1, 3 3, 1 3, 1 1))";
    private static final String OVERLAP = "POLYGON ((1 1, 2 1, 2 2, 1 2, 1 1))";

    /**
     * A fresh reader per call; malformed WKT throws ParseException, which fails the calling test
     * rather than comparing wrong text.
     */
    private static Geometry geom(String wkt) throws Exception {
        return new WKTReader().read(wkt);
    }

    @Test
    void parsesTheFirstCoordinateOfAPoint() {
        assertEquals("12.5", PreprocessingF.parsePointLatF("POINT (12.5 41.9)"));
        assertEquals("12.5", PreprocessingF.parsePointLatF1("POINT (12.5 41.9)"));
    }

    @Test
    void formatsEachDateFormAndReturnsUnparseableTextUnchanged() {
        // Compact timestamp, compact date, ISO date-time and ISO date must all reduce to the same
        // day; the raw input is passed as the failure message.
        for (String date : new String[] {"20240131235959", "20240131", "2024-01-31T10:20:30", "2024-01-31"}) {
            assertEquals("2024-01-31", PreprocessingF.formatDate(date), date);
        }
        assertEquals("not a date", PreprocessingF.formatDate("not a date"));
    }

    @Test
    void convertsAShapefileToCsvBesideIt(@TempDir Path dir) throws Exception {
        for (String extension : new String[] {"shp", "shx", "dbf"}) {
            try (InputStream in = getClass().getResourceAsStream("/polygons." + extension)) {
                Files.copy(in, dir.resolve("polygons." + extension));
            }
        }
        // The CSV path is the shapefile path with its extension swapped for csv.
        String csv = PreprocessingF.convertShapefileToCSV(dir.resolve("polygons.shp").toString());
        assertEquals(dir.resolve("polygons.csv").toString(), csv);
        // The row without a geometry is skipped; the first polygon keeps its hole.
        List<String> lines = Files.readAllLines(Path.of(csv));
        // A header line plus one line per record that has a geometry.
        assertEquals(3, lines.size());
        assertEquals("WKT_GEOMETRY", lines.get(0));
        assertTrue(geom(lines.get(1)).equalsTopo(
                geom("POLYGON ((0 0, 10 0, 10 10, 0 10, 0 0), (2 2, 2 4, 4 4, 4 2, 2 2))")));
        assertTrue(geom(lines.get(2)).equalsTopo(
                geom("MULTIPOLYGON (((20 0, 22 0, 22 2, 20 2, 20 0)), ((30 0, 32 0, 32 2, 30 2, 30 0)))")));
        // A missing file makes the store throw IOException, and the converter is expected to turn
        // that into null.
        assertNull(PreprocessingF.convertShapefileToCSV(dir.resolve("missing.shp").toString()));
        // An upper-case extension still writes a separate CSV and leaves the shapefile whole.
        byte[] shp = Files.readAllBytes(dir.resolve("polygons.shp"));
        Files.write(dir.resolve("UPPER.SHP"), shp);
        assertEquals(dir.resolve("UPPER.csv").toString(),
                PreprocessingF.convertShapefileToCSV(dir.resolve("UPPER.SHP").toString()));
        // Equal bytes show that the CSV went to UPPER.csv and did not overwrite UPPER.SHP, even
        // though the extension differs in case.
        assertArrayEquals(shp, Files.readAllBytes(dir.resolve("UPPER.SHP")));
    }

    @Test
    void givesTheBoundingBox() {
        // Each bound is printed with six decimal places.
        assertEquals("Min X: 0.000000, Min Y: 0.000000, Max X: 1.000000, Max Y: 1.000000",
                PreprocessingF.getBoundingBoxOfPolygon("POLYGON ((0 0, 1 0, 1 1, 0 1, 0 0))"));
        assertEquals("Invalid WKT geometry", PreprocessingF.getBoundingBoxOfPolygon("POLYGON (("));
    }

    @Test
    void buffersByTenOrByTheGivenDistance() throws Exception {
        Geometry byTen = geom(PreprocessingF.getBufferedGeometry("POINT (0 0)"));
        Geometry byTwo = geom(PreprocessingF.getBufferedGeomForGivenDist("POINT (0 0)", "2"));
        // A point buffered by r has an envelope reaching exactly r, so maxX gives the radius: 10
        // when no distance is given, otherwise the parsed distance.
        assertEquals(10, byTen.getEnvelopeInternal().getMaxX(), 1e-9);
        assertEquals(2, byTwo.getEnvelopeInternal().getMaxX(), 1e-9);
        // A distance that doesn't parse yields the same message as bad WKT.
        assertEquals("Invalid WKT geometry", PreprocessingF.getBufferedGeomForGivenDist("POINT (0 0)", "two"));
    }

    @Test
    void transformsBetweenReferenceSystems() throws Exception {
        // The default transform is expected to swap axis order, giving latitude first.
        assertEquals("POINT (41.9 12.5)", PreprocessingF.setGeometryToCRS("POINT (12.5 41.9)"));
        // The padded code must still resolve, which shows the code string is trimmed. In Web
        // Mercator, x = 6378137 × 12.5° in radians ≈ 1391493.63.
        Geometry mercator = geom(PreprocessingF.setGeometryToCRSForGivenCode("POINT (12.5 41.9)", " EPSG:3857 "));
        assertEquals(1391493.63, mercator.getCoordinate().x, 0.01);
        assertEquals(5146011.68, mercator.getCoordinate().y, 0.01);
        // Given latitude-first EPSG:4326 input, the explicit source/target form must match the
        // single-code form within 1e-6.
        assertTrue(mercator.equalsExact(geom(PreprocessingF.setGeomToCRSForGivenSourceTargetCodes(
                "POINT (41.9 12.5)", "EPSG:4326", "EPSG:3857")), 1e-6));
        // No datum shift from WGS 84 to EPSG:4024 is known, and this lookup is not lenient.
        assertThrows(FactoryException.class,
                () -> PreprocessingF.setGeometryToCRSForGivenCode("POINT (12.5 41.9)", "EPSG:4024"));
    }

    @Test
    void doesTheArithmetic() {
        // Results are Java double strings, so a whole sum prints as "7.0".
        assertEquals("2.5", PreprocessingF.divideGivenInput("5"));
        assertEquals("7.0", PreprocessingF.sumGivenInput("5"));
        assertEquals("50.0", PreprocessingF.multiplyGivenInput("5"));
    }

    @Test
    void intersectsWktAndSplitsCollections() throws Exception {
        Geometry overlap = geom(OVERLAP);
        assertTrue(geom(PreprocessingF.getGeometryIntersection(SQUARE, SHIFTED)).equalsTopo(overlap));
        assertTrue(geom(PreprocessingF.intersectionGeom(SQUARE, SHIFTED)).equalsTopo(overlap));
        String collection = "GEOMETRYCOLLECTION (" + SQUARE + ", POINT (9 9))";
        // The collection is put on the left, on the right, and on both sides, so each branch of
        // collection handling runs.
        String[][] pairs = {{collection, SHIFTED}, {SHIFTED, collection},
                {collection, "GEOMETRYCOLLECTION (" + SHIFTED + ")"}};
        for (String[] pair : pairs) {
            // The empty intersection with the point is dropped.
            Geometry result = geom(PreprocessingF.intersectionGeom(pair[0], pair[1]));
            assertEquals("GeometryCollection", result.getGeometryType());
            assertEquals(1, result.getNumGeometries());
            assertTrue(result.getGeometryN(0).equalsTopo(overlap));
        }
        // Unparseable WKT on either side yields an empty string rather than an exception.
        assertEquals("", PreprocessingF.getGeometryIntersection("POLYGON ((", SHIFTED));
        assertEquals("", PreprocessingF.intersectionGeom(SQUARE, "nonsense"));
    }

    @Test
    void intersectsAndIntersectionDispatchOverCollections() throws Exception {
        Geometry collection = geom("GEOMETRYCOLLECTION (POINT (9 9), " + SQUARE + ")");
        Geometry far = geom("GEOMETRYCOLLECTION (POINT (20 20))");
        assertTrue(PreprocessingF.intersects(collection, geom(SHIFTED)));
        assertTrue(PreprocessingF.intersects(geom(SHIFTED), collection));
        // None of the members of the two collections touches, so the result is false.
        assertFalse(PreprocessingF.intersects(collection, far));
        // A null geometry is expected to throw, not to return false.
        assertThrows(NullPointerException.class, () -> PreprocessingF.intersects(null, collection));
        Geometry result = PreprocessingF.intersection(collection, geom("GEOMETRYCOLLECTION (" + SHIFTED + ")"));
        assertEquals(1, result.getNumGeometries());
        assertTrue(result.getGeometryN(0).equalsTopo(geom(OVERLAP)));
        assertTrue(PreprocessingF.intersection(geom(SQUARE), geom(SHIFTED)).equalsTopo(geom(OVERLAP)));
    }

    @Test
    void unrollsPolygonsIntoOneMultiPolygon() throws Exception {
        // One polygon plus a two-polygon MultiPolygon flatten into three polygons.
        Geometry unrolled = PreprocessingF.unrollGeometries(geom("GEOMETRYCOLLECTION (" + SQUARE
                + ", MULTIPOLYGON (((5 5, 6 5, 6 6, 5 5)), ((7 7, 8 7, 8 8, 7 7))))"));
        assertTrue(unrolled instanceof MultiPolygon);
        assertEquals(3, unrolled.getNumGeometries());
        // Any non-polygon member is rejected.
        assertThrows(IllegalArgumentException.class,
                () -> PreprocessingF.unrollGeometries(geom("GEOMETRYCOLLECTION (POINT (1 1))")));
        assertNull(PreprocessingF.unrollGeometries(null));
    }

    @Test
    void convertToCrsReturnsItsInput() throws Exception {
        // The input string is expected to come back unchanged.
        assertEquals(SQUARE, PreprocessingF.ConvertToCRS(SQUARE));
    }
}
