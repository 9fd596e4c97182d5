// Stand-in for MeasureFolder of an outside library that is not served.
package oracle.AWXML;

public class MeasureFolder
{
}
