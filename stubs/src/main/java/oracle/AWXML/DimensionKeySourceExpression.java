// Stand-in for DimensionKeySourceExpression of an outside library that is not served.
package oracle.AWXML;

public class DimensionKeySourceExpression
{
}
