// Stand-in for OlapMeasure of an outside library that is not served.
package oracle.AWXML;

public class OlapMeasure
{
}
