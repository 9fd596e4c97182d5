// Stand-in for IlvLabel of an outside library that is not served.
package ilog.views.graphic;

public class IlvLabel
{
}
