// Stand-in for IlvText of an outside library that is not served.
package ilog.views.graphic;

public class IlvText
{
}
