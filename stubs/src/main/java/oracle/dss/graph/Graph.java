// Stand-in for Graph of an outside library that is not served.
package oracle.dss.graph;

public class Graph
{
}
