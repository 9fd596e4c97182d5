// Stand-in for a mapping of source columns onto a target object of an outside multidimensional-definition library that is not served.
package oracle.AWXML;

public class SourceExpression extends BaseObject
{
    public SourceColumn CreateSourceColumn()
    {
        return add(new SourceColumn());
    }

    public Restriction createRestriction()
    {
        return add(new Restriction());
    }

    public void setTargetObject(BaseObject v)
    {
        set("TargetObject", v);
    }
}
