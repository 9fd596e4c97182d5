// Stand-in for the host IDE framework: EditorPluginsFactory.
package oracle.ide.ceditor;

public interface EditorPluginsFactory
{
}
