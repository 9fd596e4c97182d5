// Stand-in for a dimension attribute definition of an outside multidimensional-definition library that is not served.
package oracle.AWXML;

public class Attribute extends BaseObject
{
    public void setClassification(String v)
    {
        set("Classification", v);
    }
}
