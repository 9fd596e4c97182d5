// Stand-in for SeriesDesc of an outside library that is not served.
package oracle.charts.types;

public class SeriesDesc
{
}
