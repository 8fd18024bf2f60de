// Calls a few PreprocessingF helpers on a WKT geometry and an EPSG code from the command line.
public class Example {

    public static void main(String[] args) throws Exception {
        String wkt = args[0];
        System.out.println("Bounding box: " + PreprocessingF.getBoundingBoxOfPolygon(wkt));
        System.out.println("Buffered by 1: " + PreprocessingF.getBufferedGeomForGivenDist(wkt, "1"));
        System.out.println("In " + args[1] + ": " + PreprocessingF.setGeometryToCRSForGivenCode(wkt, args[1]));
    }
}
