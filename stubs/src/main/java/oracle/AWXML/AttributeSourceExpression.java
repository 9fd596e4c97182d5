// Stand-in for AttributeSourceExpression of an outside library that is not served.
package oracle.AWXML;

public class AttributeSourceExpression
{
}
