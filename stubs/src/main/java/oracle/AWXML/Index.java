// Stand-in for an attribute index definition of an outside multidimensional-definition library that is not served.
package oracle.AWXML;

public class Index extends BaseObject
{
    public void setAttribute(Attribute v)
    {
        set("Attribute", v);
    }
}
