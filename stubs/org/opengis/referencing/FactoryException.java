// Stand-in for the GeoTools-flavoured org.opengis.referencing.FactoryException, which geoapi 3.0.2
// holds only as org.opengis.util.FactoryException: the checked exception that CRS throws, with the
// failure from Apache SIS (sis-referencing) inside.
package org.opengis.referencing;

public class FactoryException extends org.opengis.util.FactoryException {

    public FactoryException(String message, Throwable cause) {
        super(message, cause);
    }
}
