// Stand-in for a parent key mapping of an outside multidimensional-definition library that is not served.
package oracle.AWXML;

public class HierarchicalParentSourceExpression extends SourceExpression
{
}
