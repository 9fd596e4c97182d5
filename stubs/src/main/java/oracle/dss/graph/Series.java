// Stand-in for Series of an outside library that is not served.
package oracle.dss.graph;

public class Series
{
}
