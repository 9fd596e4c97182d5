// Stand-in for a spatial geometry type of an outside library that is not served: keeps an SDO geometry's coordinates.
package oracle.spatial.geometry;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.sql.Array;
import java.sql.SQLException;
import java.sql.Struct;

/**
 * The library also defines GTYPE_SOLID and GTYPE_MULTISOLID (8 and 9), but this stub has no
 * constants for them, so getType can return those values with no name here to match them.
 */
public class JGeometry implements Cloneable
{
    public static final int GTYPE_POINT = 1;
    public static final int GTYPE_CURVE = 2;
    public static final int GTYPE_POLYGON = 3;
    public static final int GTYPE_COLLECTION = 4;
    public static final int GTYPE_MULTIPOINT = 5;
    public static final int GTYPE_MULTICURVE = 6;
    public static final int GTYPE_MULTIPOLYGON = 7;

    private int m_gtype;
    private int m_srid;
    private double[] m_point;
    private int[] m_elemInfo;
    private double[] m_ordinates;

    public JGeometry(int gtype, int srid, double[] point, int[] elemInfo, double[] ordinates)
    {
        m_gtype = gtype;
        m_srid = srid;
        m_point = point;
        m_elemInfo = elemInfo == null ? new int[0] : elemInfo;
        m_ordinates = ordinates == null ? new double[0] : ordinates;
    }

    /** Reads an SDO_GEOMETRY object: (gtype, srid, point(x, y, z), elem_info, ordinates). */
    public static JGeometry load(Struct st) throws SQLException
    {
        Object[] a = st.getAttributes();
        int gtype = a[0] == null ? 0 : ((Number) a[0]).intValue();
        int srid = a.length > 1 && a[1] != null ? ((Number) a[1]).intValue() : 0;
        double[] point = null;
        if (a.length > 2 && a[2] instanceof Struct)
        {
            Object[] p = ((Struct) a[2]).getAttributes();
            int n = p.length > 2 && p[2] != null ? 3 : 2;
            point = new double[n];
            for (int i = 0; i < n; i++)
                point[i] = p[i] == null ? Double.NaN : ((Number) p[i]).doubleValue();
        }
        double[] info = a.length > 3 ? numbers(a[3]) : new double[0];
        int[] elemInfo = new int[info.length];
        for (int i = 0; i < info.length; i++)
            elemInfo[i] = (int) info[i];
        double[] ordinates = a.length > 4 ? numbers(a[4]) : new double[0];
        return new JGeometry(gtype, srid, point, elemInfo, ordinates);
    }

    private static double[] numbers(Object o) throws SQLException
    {
        if (o == null)
            return new double[0];
        Object[] v = o instanceof Array ? (Object[]) ((Array) o).getArray() : (Object[]) o;
        double[] d = new double[v.length];
        for (int i = 0; i < v.length; i++)
            d[i] = ((Number) v[i]).doubleValue();
        return d;
    }

    public int getType()
    {
        return m_gtype % 100;
    }

    public int getDimensions()
    {
        int d = m_gtype / 1000;
        return d == 0 ? 2 : d;
    }

    public double[] getPoint()
    {
        if (m_point != null)
            return m_point;
        if (getType() == GTYPE_POINT && m_ordinates.length >= getDimensions())
        {
            double[] p = new double[getDimensions()];
            System.arraycopy(m_ordinates, 0, p, 0, p.length);
            return p;
        }
        return null;
    }

    public int getNumPoints()
    {
        if (m_ordinates.length == 0)
            return m_point != null ? 1 : 0;
        return m_ordinates.length / getDimensions();
    }

    /** Minimum bounding rectangle: the minima of each dimension, then the maxima. */
    public double[] getMBR()
    {
        int dim = getDimensions();
        double[] mbr = new double[dim * 2];
        for (int i = 0; i < dim; i++)
        {
            mbr[i] = Double.POSITIVE_INFINITY;
            mbr[dim + i] = Double.NEGATIVE_INFINITY;
        }
        double[] c = m_ordinates.length == 0 && m_point != null ? m_point : m_ordinates;
        for (int i = 0; i + dim <= c.length; i += dim)
        {
            for (int j = 0; j < dim; j++)
            {
                mbr[j] = Math.min(mbr[j], c[i + j]);
                mbr[dim + j] = Math.max(mbr[dim + j], c[i + j]);
            }
        }
        return mbr;
    }

    /** The geometry's outline in device space; arcs are drawn through their points as straight lines. */
    public Shape createShape(AffineTransform at, boolean simple)
    {
        int dim = getDimensions();
        Path2D.Double path = new Path2D.Double(Path2D.WIND_EVEN_ODD);
        if (m_ordinates.length == 0 && m_point != null)
        {
            path.append(new Ellipse2D.Double(m_point[0] - 0.5, m_point[1] - 0.5, 1, 1), false);
        }
        for (int e = 0; e + 2 < m_elemInfo.length; e += 3)
        {
            int start = m_elemInfo[e] - 1;
            int etype = m_elemInfo[e + 1];
            int interp = m_elemInfo[e + 2];
            if (etype == 4 || etype == 1005 || etype == 2005)
                continue; // compound header: its parts follow as their own triplets
            int end = e + 3 < m_elemInfo.length ? m_elemInfo[e + 3] - 1 : m_ordinates.length;
            boolean ring = etype % 1000 == 3;
            if (etype == 1)
            {
                for (int i = start; i + 1 < end; i += dim)
                    path.append(new Ellipse2D.Double(m_ordinates[i] - 0.5, m_ordinates[i + 1] - 0.5, 1, 1), false);
            }
            else if (ring && interp == 3 && end - start >= 2 * dim)
            {
                double x1 = m_ordinates[start], y1 = m_ordinates[start + 1];
                double x2 = m_ordinates[start + dim], y2 = m_ordinates[start + dim + 1];
                path.moveTo(x1, y1);
                path.lineTo(x2, y1);
                path.lineTo(x2, y2);
                path.lineTo(x1, y2);
                path.closePath();
            }
            else if (ring && interp == 4 && end - start >= 3 * dim)
            {
                circle(path, start, dim);
            }
            else
            {
                for (int i = start; i + 1 < end; i += dim)
                {
                    if (i == start)
                        path.moveTo(m_ordinates[i], m_ordinates[i + 1]);
                    else
                        path.lineTo(m_ordinates[i], m_ordinates[i + 1]);
                }
                if (ring)
                    path.closePath();
            }
        }
        return at == null ? path : at.createTransformedShape(path);
    }

    private void circle(Path2D.Double path, int start, int dim)
    {
        double ax = m_ordinates[start], ay = m_ordinates[start + 1];
        double bx = m_ordinates[start + dim], by = m_ordinates[start + dim + 1];
        double cx = m_ordinates[start + 2 * dim], cy = m_ordinates[start + 2 * dim + 1];
        double d = 2 * (ax * (by - cy) + bx * (cy - ay) + cx * (ay - by));
        if (d == 0)
            return;
        double ux = ((ax * ax + ay * ay) * (by - cy) + (bx * bx + by * by) * (cy - ay) + (cx * cx + cy * cy) * (ay - by)) / d;
        double uy = ((ax * ax + ay * ay) * (cx - bx) + (bx * bx + by * by) * (ax - cx) + (cx * cx + cy * cy) * (bx - ax)) / d;
        double r = Math.hypot(ax - ux, ay - uy);
        path.append(new Ellipse2D.Double(ux - r, uy - r, 2 * r, 2 * r), false);
    }

    public Object clone()
    {
        return new JGeometry(m_gtype, m_srid, m_point == null ? null : m_point.clone(), m_elemInfo.clone(), m_ordinates.clone());
    }

    public String toString()
    {
        return "SDO_GEOMETRY(" + m_gtype + ", " + m_srid + ", " + getNumPoints() + " points)";
    }
}
