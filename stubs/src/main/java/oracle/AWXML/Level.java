// Stand-in for a dimension level definition of an outside multidimensional-definition library that is not served.
package oracle.AWXML;

import java.util.Vector;

public class Level extends BaseObject
{
    public AttributeProjection createAttributeProjection()
    {
        return add(new AttributeProjection());
    }

    public DimensionMapGroup createSourceDimensionMapGroup()
    {
        return add(new DimensionMapGroup());
    }

    public Vector getAttributes()
    {
        return children(AttributeProjection.class);
    }
}
