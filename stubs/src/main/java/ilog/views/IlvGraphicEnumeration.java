// Stand-in for IlvGraphicEnumeration of an outside library that is not served.
package ilog.views;

public class IlvGraphicEnumeration
{
}
