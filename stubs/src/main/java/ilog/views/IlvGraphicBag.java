// Stand-in for IlvGraphicBag of an outside library that is not served.
package ilog.views;

public class IlvGraphicBag
{
}
