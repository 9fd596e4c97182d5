// Stand-in for IlvZoomableLabel of an outside library that is not served.
package ilog.views.graphic;

public class IlvZoomableLabel
{
}
