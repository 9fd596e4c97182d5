// Stand-in for a measure mapping of an outside multidimensional-definition library that is not served.
package oracle.AWXML;

public class MeasureSourceExpression extends SourceExpression
{
}
