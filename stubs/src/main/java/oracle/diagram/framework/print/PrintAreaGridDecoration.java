// Stand-in for PrintAreaGridDecoration of an outside library that is not served.
package oracle.diagram.framework.print;

public class PrintAreaGridDecoration
{
}
