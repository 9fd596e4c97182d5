// Stand-in for the host IDE framework: ContentSetProvider.
package oracle.ide.model;

public class ContentSetProvider
{
}
