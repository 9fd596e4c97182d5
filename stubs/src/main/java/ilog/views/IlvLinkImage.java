// Stand-in for IlvLinkImage of an outside library that is not served.
package ilog.views;

public class IlvLinkImage
{
}
