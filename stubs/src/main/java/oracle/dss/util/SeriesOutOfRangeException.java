// Stand-in for an exception of an outside charting library that is not served: a series index past the chart's data.
package oracle.dss.util;

public class SeriesOutOfRangeException extends Exception
{
    public SeriesOutOfRangeException(int index, int count)
    {
        super("series " + index + " out of range 0.." + (count - 1));
    }
}
