// Stand-in for the host IDE framework: ContentSet.
package oracle.ide.model;

public class ContentSet
{
}
