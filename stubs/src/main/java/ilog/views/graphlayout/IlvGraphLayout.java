// Stand-in for IlvGraphLayout of an outside library that is not served.
package ilog.views.graphlayout;

public class IlvGraphLayout
{
}
