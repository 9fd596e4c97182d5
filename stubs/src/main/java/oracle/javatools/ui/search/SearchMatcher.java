// Stand-in for the host IDE's UI toolkit: matches text against a search string.
package oracle.javatools.ui.search;

public class SearchMatcher
{
}
