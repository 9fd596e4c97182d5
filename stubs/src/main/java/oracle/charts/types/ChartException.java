// Stand-in for ChartException of an outside library that is not served.
package oracle.charts.types;

public class ChartException
{
}
