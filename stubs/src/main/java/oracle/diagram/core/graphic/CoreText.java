// Stand-in for CoreText of an outside library that is not served.
package oracle.diagram.core.graphic;

public class CoreText
{
}
