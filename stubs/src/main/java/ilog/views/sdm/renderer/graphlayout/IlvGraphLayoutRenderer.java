// Stand-in for IlvGraphLayoutRenderer of an outside library that is not served.
package ilog.views.sdm.renderer.graphlayout;

public class IlvGraphLayoutRenderer
{
}
