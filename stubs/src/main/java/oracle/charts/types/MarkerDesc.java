// Stand-in for MarkerDesc of an outside library that is not served.
package oracle.charts.types;

public class MarkerDesc
{
}
