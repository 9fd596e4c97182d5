// Stand-in for DimensionMemberExpression of an outside library that is not served.
package oracle.AWXML;

public class DimensionMemberExpression
{
}
