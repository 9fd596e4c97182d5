// Stand-in for DimensionMapGroup of an outside library that is not served.
package oracle.AWXML;

public class DimensionMapGroup
{
}
