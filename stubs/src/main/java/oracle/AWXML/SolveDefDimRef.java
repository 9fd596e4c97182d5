// Stand-in for a dimension reference of an aggregation definition of an outside multidimensional-definition library that is not served.
package oracle.AWXML;

public class SolveDefDimRef extends BaseObject
{
    public void setDimension(Dimension v)
    {
        set("Dimension", v);
    }
}
