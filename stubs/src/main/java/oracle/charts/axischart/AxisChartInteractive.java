// Stand-in for AxisChartInteractive of an outside library that is not served.
package oracle.charts.axischart;

public class AxisChartInteractive
{
}
