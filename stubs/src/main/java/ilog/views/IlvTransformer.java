// Stand-in for the view transformation of an outside diagramming library that is not served: an affine map from manager to view coordinates.
package ilog.views;

import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;

public class IlvTransformer
{
    private final AffineTransform m_at;

    public IlvTransformer()
    {
        m_at = new AffineTransform();
    }

    public IlvTransformer(AffineTransform at)
    {
        m_at = new AffineTransform(at);
    }

    public AffineTransform getAffineTransform()
    {
        return new AffineTransform(m_at);
    }

    public IlvPoint apply(Point2D p)
    {
        // Returns a new point and leaves p as it is; JViews changes p itself.
        return new IlvPoint(m_at.transform(p, null));
    }

    public IlvPoint inverse(Point2D p)
    {
        try
        {
            return new IlvPoint(m_at.inverseTransform(p, null));
        }
        catch (NoninvertibleTransformException e)
        {
            return new IlvPoint(p);
        }
    }

    public double zoomFactor()
    {
        return Math.sqrt(Math.abs(m_at.getDeterminant()));
    }
}
