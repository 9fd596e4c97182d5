// Stand-in for the host IDE's compare library: a view of two compared texts.
package oracle.javatools.compare;

public interface CompareView
{
}
