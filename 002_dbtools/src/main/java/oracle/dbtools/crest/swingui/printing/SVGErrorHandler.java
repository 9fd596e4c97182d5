/*
 * Error policy for Batik's SVG generation: I/O errors are rethrown to the caller, while runtime
 * generation errors are dropped and painting carries on.
 */
package oracle.dbtools.crest.swingui.printing;

import org.apache.batik.svggen.ErrorHandler;
import org.apache.batik.svggen.SVGGraphics2DIOException;
import org.apache.batik.svggen.SVGGraphics2DRuntimeException;

public class SVGErrorHandler implements ErrorHandler
{

    public void handleError(SVGGraphics2DIOException ex)
            throws SVGGraphics2DIOException
    {
        throw ex;
    }

    public void handleError(SVGGraphics2DRuntimeException ex)
            throws SVGGraphics2DRuntimeException
    {
    }
}
