// Stand-in for ExceptionalRiser of an outside library that is not served.
package oracle.dss.graph;

public class ExceptionalRiser
{
}
