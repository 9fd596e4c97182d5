// Stand-in for the members an aggregation precomputes of an outside multidimensional-definition library that is not served.
package oracle.AWXML;

public class PreComputeClause extends BaseObject
{
    public DimensionMemberExpression createDimensionMemberExpression()
    {
        return add(new DimensionMemberExpression());
    }
}
