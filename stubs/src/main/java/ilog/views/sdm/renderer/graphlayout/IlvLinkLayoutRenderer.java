// Stand-in for IlvLinkLayoutRenderer of an outside library that is not served.
package ilog.views.sdm.renderer.graphlayout;

public class IlvLinkLayoutRenderer
{
}
