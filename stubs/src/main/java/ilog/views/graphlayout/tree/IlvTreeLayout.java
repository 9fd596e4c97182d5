// Stand-in for IlvTreeLayout of an outside library that is not served.
package ilog.views.graphlayout.tree;

public class IlvTreeLayout
{
}
