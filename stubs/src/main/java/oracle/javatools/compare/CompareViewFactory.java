// Stand-in for the host IDE's compare library: makes compare views.
package oracle.javatools.compare;

public class CompareViewFactory
{
}
