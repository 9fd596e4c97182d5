// Stand-in for the host IDE's compare library: a compare view of two texts side by side.
package oracle.javatools.compare.view.text;

public class TextCompareView implements oracle.javatools.compare.CompareView
{
}
