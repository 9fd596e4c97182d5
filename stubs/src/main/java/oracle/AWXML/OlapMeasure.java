// Stand-in for an analytic (OLAP function) measure definition of an outside multidimensional-definition library that is not served.
package oracle.AWXML;

public class OlapMeasure extends Measure
{
    public OlapMeasureInput createOlapMeasureInput()
    {
        return add(new OlapMeasureInput());
    }

    public void setOlapOperator(String v)
    {
        set("OlapOperator", v);
    }
}
