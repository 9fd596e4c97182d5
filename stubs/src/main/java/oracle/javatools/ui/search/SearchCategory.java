// Stand-in for the host IDE's UI toolkit: a category a search field searches in.
package oracle.javatools.ui.search;

public class SearchCategory
{
}
