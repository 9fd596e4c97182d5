// Stand-in for DerivedMeasure of an outside library that is not served.
package oracle.AWXML;

public class DerivedMeasure
{
}
