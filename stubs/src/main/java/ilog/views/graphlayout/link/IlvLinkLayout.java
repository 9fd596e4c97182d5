// Stand-in for IlvLinkLayout of an outside library that is not served.
package ilog.views.graphlayout.link;

public class IlvLinkLayout
{
}
