// Stand-in for a cube's reference to a dimension of an outside multidimensional-definition library that is not served.
package oracle.AWXML;

public class CubeDimRef extends BaseObject
{
    public void setDimension(Dimension v)
    {
        set("Dimension", v);
    }

    public Dimension getDimension()
    {
        return (Dimension) get("Dimension");
    }

    public void setSparse(boolean v)
    {
        set("Sparse", v);
    }
}
