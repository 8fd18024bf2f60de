// Stand-in for GeoTools' org.geotools.geometry.jts.JTS: JTS (jts-core) copies the geometry and
// an Apache SIS (sis-referencing) MathTransform moves its coordinates.
package org.geotools.geometry.jts;

import org.locationtech.jts.geom.CoordinateSequence;
import org.locationtech.jts.geom.CoordinateSequenceFilter;
import org.locationtech.jts.geom.Geometry;
import org.opengis.referencing.operation.MathTransform;
import org.opengis.referencing.operation.TransformException;

public final class JTS {

    private JTS() {
    }

    /** A copy of the geometry with every coordinate put through the transform. */
    public static Geometry transform(Geometry geometry, MathTransform transform)
            throws TransformException {
        Geometry copy = geometry.copy();
        TransformException[] failure = new TransformException[1];
        copy.apply(new CoordinateSequenceFilter() {
            @Override
            public void filter(CoordinateSequence sequence, int i) {
                double[] point = {sequence.getX(i), sequence.getY(i)};
                try {
                    transform.transform(point, 0, point, 0, 1);
                } catch (TransformException e) {
                    failure[0] = e;
                }
                sequence.setOrdinate(i, CoordinateSequence.X, point[0]);
                sequence.setOrdinate(i, CoordinateSequence.Y, point[1]);
            }

            @Override
            public boolean isDone() {
                // The first failure stops the walk; it is thrown below.
                return failure[0] != null;
            }

            @Override
            public boolean isGeometryChanged() {
                return true;
            }
        });
        if (failure[0] != null) {
            throw failure[0];
        }
        return copy;
    }
}
