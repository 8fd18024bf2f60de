// Stand-in for GeoTools' org.geotools.referencing.crs.DefaultGeographicCRS: a geographic CRS of
// Apache SIS (sis-referencing), of which only WGS84 is used.
package org.geotools.referencing.crs;

import org.apache.sis.referencing.CommonCRS;
import org.opengis.referencing.crs.GeographicCRS;

public class DefaultGeographicCRS extends org.apache.sis.referencing.crs.DefaultGeographicCRS {

    /** WGS 84 in longitude, latitude order. */
    public static final DefaultGeographicCRS WGS84 =
            new DefaultGeographicCRS(CommonCRS.WGS84.normalizedGeographic());

    private DefaultGeographicCRS(GeographicCRS crs) {
        super(crs);
    }
}
