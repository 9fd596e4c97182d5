// Stand-in for a level's place in a hierarchy of an outside multidimensional-definition library that is not served.
package oracle.AWXML;

public class HierarchyLevelAssociation extends BaseObject
{
    public DimensionMapGroup createSourceDimensionMapGroup()
    {
        return add(new DimensionMapGroup());
    }

    public void setLevel(Level v)
    {
        set("Level", v);
    }
}
