// Stand-in for IlvRoundRectBalloon of an outside library that is not served.
package ilog.views.graphic.composite.decoration;

public class IlvRoundRectBalloon
{
}
