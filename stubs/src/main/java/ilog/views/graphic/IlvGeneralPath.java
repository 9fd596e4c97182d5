// Stand-in for IlvGeneralPath of an outside library that is not served.
package ilog.views.graphic;

public class IlvGeneralPath
{
}
