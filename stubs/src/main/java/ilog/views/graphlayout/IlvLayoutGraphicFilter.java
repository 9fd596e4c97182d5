// Stand-in for IlvLayoutGraphicFilter of an outside library that is not served.
package ilog.views.graphlayout;

public class IlvLayoutGraphicFilter
{
}
