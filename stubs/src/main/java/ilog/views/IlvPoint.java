// Stand-in for IlvPoint of an outside library that is not served.
package ilog.views;

public class IlvPoint
{
}
