// Stand-in for CoreGrapher of an outside library that is not served.
package oracle.diagram.core.manager;

public class CoreGrapher
{
}
