// Stand-in for one aggregation parameter of an outside multidimensional-definition library that is not served.
package oracle.AWXML;

public class Parameter extends BaseObject
{
    public void setKeyWord(String v)
    {
        set("KeyWord", v);
    }

    public void setValue(String v)
    {
        set("Value", v);
    }
}
