// Stand-in for IlvSDMRenderer of an outside library that is not served.
package ilog.views.sdm.renderer;

public class IlvSDMRenderer
{
}
