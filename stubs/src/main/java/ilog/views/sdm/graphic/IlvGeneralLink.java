// Stand-in for IlvGeneralLink of an outside library that is not served.
package ilog.views.sdm.graphic;

public class IlvGeneralLink
{
}
