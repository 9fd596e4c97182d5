// Stand-in for a dimension hierarchy definition of an outside multidimensional-definition library that is not served.
package oracle.AWXML;

public class Hierarchy extends BaseObject
{
    public AttributeProjection createAttributeProjection()
    {
        return add(new AttributeProjection());
    }

    public HierarchyLevelAssociation createHierarchyLevelAssociation()
    {
        return add(new HierarchyLevelAssociation());
    }

    public DimensionMapGroup createSourceDimensionMapGroup()
    {
        return add(new DimensionMapGroup());
    }

    public void setIsDefault(boolean v)
    {
        set("IsDefault", v);
    }

    public void setType(String v)
    {
        set("Type", v);
    }
}
