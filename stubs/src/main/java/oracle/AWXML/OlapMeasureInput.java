// Stand-in for OlapMeasureInput of an outside library that is not served.
package oracle.AWXML;

public class OlapMeasureInput
{
}
