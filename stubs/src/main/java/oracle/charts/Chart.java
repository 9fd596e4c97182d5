// Stand-in for Chart of an outside library that is not served.
package oracle.charts;

public class Chart
{
}
