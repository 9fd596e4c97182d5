// Stand-in for IlvCompositeGraphic of an outside library that is not served.
package ilog.views.graphic.composite;

public class IlvCompositeGraphic
{
}
