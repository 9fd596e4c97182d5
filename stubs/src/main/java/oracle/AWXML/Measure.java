// Stand-in for a measure definition of an outside multidimensional-definition library that is not served.
package oracle.AWXML;

public class Measure extends BaseObject
{
    public void setAutoSolve(String v)
    {
        set("AutoSolve", v);
    }

    public void setSolveDefinition(AggregationDefinition v)
    {
        set("SolveDefinition", v);
    }
}
