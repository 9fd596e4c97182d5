// Stand-in for IlvIcon of an outside library that is not served.
package ilog.views.graphic;

public class IlvIcon
{
}
