// Stand-in for AttributeProjection of an outside library that is not served.
package oracle.AWXML;

public class AttributeProjection
{
}
