// Stand-in for an attribute shown at a level or hierarchy of an outside multidimensional-definition library that is not served.
package oracle.AWXML;

public class AttributeProjection extends BaseObject
{
    public void setAttribute(Attribute v)
    {
        set("Attribute", v);
    }
}
