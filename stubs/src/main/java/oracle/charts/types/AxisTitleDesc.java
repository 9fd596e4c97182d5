// Stand-in for AxisTitleDesc of an outside library that is not served.
package oracle.charts.types;

public class AxisTitleDesc
{
}
