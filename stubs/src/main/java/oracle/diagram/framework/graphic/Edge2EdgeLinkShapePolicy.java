// Stand-in for Edge2EdgeLinkShapePolicy of an outside library that is not served.
package oracle.diagram.framework.graphic;

public class Edge2EdgeLinkShapePolicy
{
}
