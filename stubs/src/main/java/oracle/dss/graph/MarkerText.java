// Stand-in for MarkerText of an outside library that is not served.
package oracle.dss.graph;

public class MarkerText
{
}
