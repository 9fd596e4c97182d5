// Stand-in for the host IDE's UI toolkit: find support over a text component.
package oracle.javatools.ui.search;

public class TextComponentSearchSupport
{
}
