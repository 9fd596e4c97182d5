// Stand-in for IlvCenteredLayout of an outside library that is not served.
package ilog.views.graphic.composite.layout;

public class IlvCenteredLayout
{
}
