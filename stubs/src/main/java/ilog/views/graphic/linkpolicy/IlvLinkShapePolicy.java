// Stand-in for IlvLinkShapePolicy of an outside library that is not served.
package ilog.views.graphic.linkpolicy;

public class IlvLinkShapePolicy
{
}
