// Stand-in for a line series' marker setting of an outside charting library that is not served.
package oracle.charts.types;

public class LineDesc extends MarkerDesc
{
}
