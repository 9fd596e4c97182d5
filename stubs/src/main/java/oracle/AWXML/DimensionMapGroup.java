// Stand-in for the source mapping of a dimension of an outside multidimensional-definition library that is not served.
package oracle.AWXML;

public class DimensionMapGroup extends BaseObject
{
    public AttributeSourceExpression CreateAttributeMap()
    {
        return add(new AttributeSourceExpression());
    }

    public DimensionKeySourceExpression CreateKeyMap()
    {
        return add(new DimensionKeySourceExpression());
    }

    public HierarchicalParentSourceExpression CreateParentMap()
    {
        return add(new HierarchicalParentSourceExpression());
    }
}
