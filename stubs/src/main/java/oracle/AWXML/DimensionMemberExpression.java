// Stand-in for a selection of dimension members of an outside multidimensional-definition library that is not served.
package oracle.AWXML;

public class DimensionMemberExpression extends BaseObject
{
    public void setExpression(String v)
    {
        set("Expression", v);
    }

    public void setExpressionType(String v)
    {
        set("ExpressionType", v);
    }

    public void setLevel(Level v)
    {
        set("Level", v);
    }
}
