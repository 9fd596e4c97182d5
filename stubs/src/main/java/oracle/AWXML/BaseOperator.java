// Stand-in for an aggregation operator of an outside multidimensional-definition library that is not served.
package oracle.AWXML;

public class BaseOperator extends BaseObject
{
    public BaseOperator(BaseObject owner)
    {
        super(owner);
    }

    public void setOpcode(String v)
    {
        set("Opcode", v);
    }
}
