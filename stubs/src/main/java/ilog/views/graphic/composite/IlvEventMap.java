// Stand-in for IlvEventMap of an outside library that is not served.
package ilog.views.graphic.composite;

public class IlvEventMap
{
}
