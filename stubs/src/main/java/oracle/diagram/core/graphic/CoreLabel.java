// Stand-in for CoreLabel of an outside library that is not served.
package oracle.diagram.core.graphic;

public class CoreLabel
{
}
