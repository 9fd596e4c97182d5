// Stand-in for the exception of an outside charting library that is not served.
package oracle.charts.types;

public class ChartException extends Exception
{
    public ChartException(String message)
    {
        super(message);
    }
}
