// Stand-in for AggregationHierarchySpecification of an outside library that is not served.
package oracle.AWXML;

public class AggregationHierarchySpecification
{
}
