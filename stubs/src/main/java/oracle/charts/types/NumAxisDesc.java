// Stand-in for NumAxisDesc of an outside library that is not served.
package oracle.charts.types;

public class NumAxisDesc
{
}
