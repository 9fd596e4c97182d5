// Stand-in for SeriesOutOfRangeException of an outside library that is not served.
package oracle.dss.util;

public class SeriesOutOfRangeException
{
}
