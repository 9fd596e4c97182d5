// Stand-in for how a cube is aggregated of an outside multidimensional-definition library that is not served.
package oracle.AWXML;

import java.util.List;

public class AggregationDefinition extends BaseObject
{
    public AggregationHierarchySpecification createAggregationHierarchySpecification()
    {
        return add(new AggregationHierarchySpecification());
    }

    public SolveDefDimRef createSolveDefDimRef()
    {
        return add(new SolveDefDimRef());
    }

    /** The definition's dimension references and hierarchy specifications, live. */
    public List<BaseObject> getCalculationSpecification()
    {
        return children();
    }
}
