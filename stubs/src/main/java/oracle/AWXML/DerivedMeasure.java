// Stand-in for a calculated measure definition of an outside multidimensional-definition library that is not served.
package oracle.AWXML;

public class DerivedMeasure extends Measure
{
    public void setExpressionText(String v)
    {
        set("ExpressionText", v);
    }
}
