// Stand-in for IlvGraphModel of an outside library that is not served.
package ilog.views.graphlayout;

public class IlvGraphModel
{
}
