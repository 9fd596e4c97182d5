// Stand-in for an attribute mapping of an outside multidimensional-definition library that is not served.
package oracle.AWXML;

public class AttributeSourceExpression extends SourceExpression
{
}
