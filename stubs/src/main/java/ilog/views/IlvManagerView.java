// Stand-in for IlvManagerView of an outside library that is not served.
package ilog.views;

public class IlvManagerView
{
}
