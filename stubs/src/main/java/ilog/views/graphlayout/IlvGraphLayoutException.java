// Stand-in for IlvGraphLayoutException of an outside library that is not served.
package ilog.views.graphlayout;

public class IlvGraphLayoutException
{
}
