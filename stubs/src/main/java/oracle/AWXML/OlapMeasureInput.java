// Stand-in for an argument of an analytic measure of an outside multidimensional-definition library that is not served.
package oracle.AWXML;

public class OlapMeasureInput extends BaseObject
{
    public void setKeyWord(String v)
    {
        set("KeyWord", v);
    }

    public void setReferencedObj(BaseObject v)
    {
        set("ReferencedObj", v);
    }

    public void setScalarValue(String v)
    {
        set("ScalarValue", v);
    }
}
