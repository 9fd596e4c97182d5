// Stand-in for AggregationDefinition of an outside library that is not served.
package oracle.AWXML;

public class AggregationDefinition
{
}
