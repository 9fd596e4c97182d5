// Stand-in for the aggregation of one dimension of an outside multidimensional-definition library that is not served.
package oracle.AWXML;

public class AggregationHierarchySpecification extends BaseObject
{
    public void setDimension(Dimension v)
    {
        set("Dimension", v);
    }

    public void setAggregationArgument(ConfigurationParameters v)
    {
        set("AggregationArgument", add(v));
    }

    public PreComputeClause createPreComputeClause()
    {
        return add(new PreComputeClause());
    }

    public BaseObject getAggregationOperator()
    {
        return (BaseObject) get("AggregationOperator");
    }

    public void setAggregationOperator(BaseOperator op)
    {
        set("AggregationOperator", add(op));
    }
}
