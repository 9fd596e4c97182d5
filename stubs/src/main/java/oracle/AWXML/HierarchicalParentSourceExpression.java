// Stand-in for HierarchicalParentSourceExpression of an outside library that is not served.
package oracle.AWXML;

public class HierarchicalParentSourceExpression
{
}
