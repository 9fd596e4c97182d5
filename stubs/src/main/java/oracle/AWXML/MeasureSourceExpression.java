// Stand-in for MeasureSourceExpression of an outside library that is not served.
package oracle.AWXML;

public class MeasureSourceExpression
{
}
