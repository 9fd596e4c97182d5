// Stand-in for LineDesc of an outside library that is not served.
package oracle.charts.types;

public class LineDesc
{
}
