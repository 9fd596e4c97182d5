// Stand-in for IlvGraphic of an outside library that is not served.
package ilog.views;

public class IlvGraphic
{
}
