// Stand-in for a calculated dimension member of an outside multidimensional-definition library that is not served.
package oracle.AWXML;

public class PermanentCalculatedMember extends BaseObject
{
    public void setExpressionText(String v)
    {
        set("ExpressionText", v);
    }
}
