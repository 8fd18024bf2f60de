// Stand-in for GeoTools' org.geotools.referencing.CRS. Apache SIS (sis-referencing, with the EPSG
// database of sis-embedded-data) decodes the codes and finds the operations.
package org.geotools.referencing;

import org.apache.sis.referencing.util.PositionalAccuracyConstant;
import org.opengis.referencing.FactoryException;
import org.opengis.referencing.NoSuchAuthorityCodeException;
import org.opengis.referencing.crs.CoordinateReferenceSystem;
import org.opengis.referencing.operation.CoordinateOperation;
import org.opengis.referencing.operation.MathTransform;

public final class CRS {

    private CRS() {
    }

    /**
     * The CRS for a code such as "EPSG:4326", in the authority's axis order (EPSG:4326 is
     * latitude-first). An unknown code throws NoSuchAuthorityCodeException.
     */
    public static CoordinateReferenceSystem decode(String code)
            throws NoSuchAuthorityCodeException, FactoryException {
        try {
            return org.apache.sis.referencing.CRS.forCode(code);
        } catch (NoSuchAuthorityCodeException e) {
            throw e;
        } catch (org.opengis.util.FactoryException e) {
            throw new FactoryException(e.getMessage(), e);
        }
    }

    /** Not lenient: an operation that would leave the datum shift out throws. */
    public static MathTransform findMathTransform(CoordinateReferenceSystem source,
            CoordinateReferenceSystem target) throws FactoryException {
        return findMathTransform(source, target, false);
    }

    /**
     * When no datum shift between the two datums is known, SIS still gives an operation, marked
     * with the "datum shift omitted" accuracy; only a lenient lookup accepts it.
     */
    public static MathTransform findMathTransform(CoordinateReferenceSystem source,
            CoordinateReferenceSystem target, boolean lenient) throws FactoryException {
        CoordinateOperation operation;
        try {
            operation = org.apache.sis.referencing.CRS.findOperation(source, target, null);
        } catch (org.opengis.util.FactoryException e) {
            throw new FactoryException(e.getMessage(), e);
        }
        if (!lenient && operation.getCoordinateOperationAccuracy()
                .contains(PositionalAccuracyConstant.DATUM_SHIFT_OMITTED)) {
            throw new FactoryException("No datum shift is known from " + source.getName()
                    + " to " + target.getName(), null);
        }
        return operation.getMathTransform();
    }
}
