// Stand-in for IlvGrapherAdapter of an outside library that is not served.
package ilog.views.graphlayout;

public class IlvGrapherAdapter
{
}
